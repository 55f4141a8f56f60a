/*
 * Spring Data JPA queries over SettlementDetail rows, keyed by Long id, filtered by device
 * username, batch group, invoice number and settlement file batch number, with newest-first, paged
 * and single-row forms.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.SettlementDetail;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SettlementDetailRepository extends JpaRepository<SettlementDetail, Long> {

    /**
     * Returns every settlement detail whose invoice number is in the list.
     */
    List<SettlementDetail> findAllByInvoiceNumberIn(List invoices);

    /**
     * Here the invoice number is passed as a String.
     */
    SettlementDetail findByDeviceUserDetail_UsernameAndInvoiceNumberAndBatchGroup_Id(String username, String invoiceNumber, int batchGroupId);

    /**
     * findTop with descending createdAt returns the newest row for this user and batch group, or
     * null if none.
     */
    SettlementDetail findTopByDeviceUserDetail_UsernameAndBatchGroup_IdOrderByCreatedAtDesc(String username, int batchGroupId);

    /**
     * Filters through the settlementFileUpload association on its batch number.
     */
    List<SettlementDetail> findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndSettlementFileUpload_BatchNumber(String username, int batchGroupId, long batchNumber);

    List<SettlementDetail> findAllByDeviceUserDetail_UsernameAndBatchGroup_IdOrderByCreatedAtDesc(String username, int batchGroupId);

    /**
     * No order is fixed here, so the caller's Pageable supplies page, size and any sort.
     */
    Page<SettlementDetail> findAllByDeviceUserDetail_UsernameAndBatchGroup_Id(String username, int batchGroupId, Pageable pageable);

}
