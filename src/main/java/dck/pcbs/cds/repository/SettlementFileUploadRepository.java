/*
 * Spring Data JPA lookups of SettlementFileUpload rows by device username and batch group,
 * optionally narrowed to one batch number.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.SettlementFileUpload;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SettlementFileUploadRepository extends JpaRepository<SettlementFileUpload, Long> {

    List<SettlementFileUpload> findAllByDeviceUserDetail_UsernameAndBatchGroup_Id(String username, int batchGroupId);

    /**
     * Adds an exact batch number match to the query above.
     */
    List<SettlementFileUpload> findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndBatchNumber(String username, int batchGroupId, long batchNumber);
}
