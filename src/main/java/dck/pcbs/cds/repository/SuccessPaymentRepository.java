/*
 * Spring Data JPA queries over SuccessPayment rows, keyed by Long id, filtered by device username,
 * batch group, invoice number and creation time, including a newest-row lookup.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.SuccessPayment;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface SuccessPaymentRepository extends JpaRepository<SuccessPayment, Long> {

    /**
     * Invoice number is a long here; returns null on no match.
     */
    SuccessPayment findByDeviceUserDetail_UsernameAndInvoiceNumberAndBatchGroup_Id(String username, long invoice, int batchGroupId);

    /**
     * Descending createdAt with findTop gives the latest payment, or null if none exist.
     */
    SuccessPayment findTopByDeviceUserDetail_UsernameAndBatchGroup_idOrderByCreatedAtDesc(String username, int batchGroupId);

    List<SuccessPayment> findAllByDeviceUserDetail_UsernameAndBatchGroup_IdOrderByCreatedAtDesc(String username, int batchGroupId);

    /**
     * Positional parameters follow argument order; created_at matches when its text contains
     * searchByDate anywhere, and the SQL has no ORDER BY, so result order is left to the database.
     */
    @Query(value = "SELECT * FROM success_payment WHERE username = ?1 and batch_group_id = ?2 and created_at like CONCAT('%',?3,'%')", nativeQuery = true)
    List<SuccessPayment> findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndCreatedAtLikeOrderByCreatedAtDesc(String username, int batchGroupId, String searchByDate);

    List<SuccessPayment> findAllByInvoiceNumberIn(List<Long> invoicesFromTxt);

}
