/*
 * Builds settlement batches from unsettled payments, records the uploaded file, then moves the
 * settled payments into detail rows.
 */
package dck.pcbs.cds.service;

import dck.pcbs.commons.model.SettlementFileData;

import java.util.List;

public interface SettlementService {
    List<SettlementFileData.FileBatch> generateFileUploadData(Long merchantId);
    void saveFileUpload(SettlementFileData.FileUpload fileUpload);
    void moveToDetail(List<Long> invoiceNum, SettlementFileData.FileUpload fileUpload);

}
