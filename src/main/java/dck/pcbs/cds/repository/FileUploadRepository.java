/*
 * Spring Data JPA lookups of FileUpload rows by exact file name, by batch group plus a list of
 * names, or by file-name prefix.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.FileUpload;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface FileUploadRepository extends JpaRepository<FileUpload, Long> {

    FileUpload findByFileNameUpload(String fileNameUpload);

    /**
     * Compares whole file names with the list, unlike the prefix query below.
     */
    List<FileUpload> findAllByBatchGroupIdAndFileNameUploadIn(int batchGroupId, List<String> invoicesFromTxtPrefix);

    /**
     * MySQL SUBSTRING_INDEX keeps the name before the first dot, so 'INV001.txt' becomes 'INV001'
     * and is matched against the list; this SQL takes only that list and applies no batch group
     * filter.
     */
    @Query(value = "select * from file_upload fu where SUBSTRING_INDEX(fu.file_name_upload,'.',1) in (?1)", nativeQuery = true)
    List<FileUpload> findAllByBatchGroupIdAndFileNameUploadLikeIn(List<String> invoicesFromTxtPrefix);
}
