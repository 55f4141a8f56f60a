/*
 * Spring Data JPA lookups of FileUploadHost rows by batch group, by merchant group plus batch
 * group, or by active flag.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.FileUploadHost;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FileUploadHostRepository extends JpaRepository<FileUploadHost, Long> {

    /**
     * Single result: returns null on no match and throws if several hosts share the batch group.
     */
    FileUploadHost findByBatchGroup_Id(int batchGroupId);

    FileUploadHost findByMerchantGroupDetail_idAndBatchGroup_id(int merchantGroupId, int batchGroupId);

    List<FileUploadHost> findAllByActiveTrue();
}
