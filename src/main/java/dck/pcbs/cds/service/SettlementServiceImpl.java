package dck.pcbs.cds.service;

import dck.pcbs.commons.model.SettlementFileData;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SettlementServiceImpl implements SettlementService {

    @Override
    public List<SettlementFileData.FileBatch> generateFileUploadData(Long merchantId) {
        List<SettlementFileData.FileBatch> fileBatches = new ArrayList<>();
        return fileBatches;
    }

    @Override
    public void saveFileUpload(SettlementFileData.FileUpload fileUpload) {

    }

    @Override
    public void moveToDetail(List<Long> invoiceNum, SettlementFileData.FileUpload fileUpload) {

    }
}
