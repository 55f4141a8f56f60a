/*
 * Spring Data JPA repository for FileUploadDetail rows keyed by Long id, found by invoice number
 * or by parent upload.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.FileUploadDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FileUploadDetailRepository extends JpaRepository<FileUploadDetail, Long> {

    /**
     * Returns every detail whose invoice number is in the given list.
     */
    List<FileUploadDetail> findAllByInvoiceNumberIn(List<Long> invoicesFromTxt);

    /**
     * Navigates the fileUpload association to filter details by their parent upload's id.
     */
    List<FileUploadDetail> findAllByFileUpload_Id(Long fileUploadId);
}
