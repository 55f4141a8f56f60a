/*
 * Prepares settlement batches from a merchant's unsettled success payments and then archives them.
 * generateFileUploadData groups payments per device user and batch group, with terminal, batch
 * number, total and hex data. saveFileUpload records the produced file and advances that user's
 * batch number. moveToDetail copies the settled payments into settlement detail rows tied to that
 * upload and deletes them from the success payments. moveToDetail finds the upload by the batch
 * number it was saved with, so saveFileUpload must run first for the same username, batch group
 * and batch number.
 */
package dck.pcbs.cds.service;

import dck.pcbs.cds.entity.DeviceUserBatchGroup;
import dck.pcbs.cds.entity.MerchantBatchGroup;
import dck.pcbs.cds.entity.SettlementDetail;
import dck.pcbs.cds.entity.SettlementFileUpload;
import dck.pcbs.cds.entity.SuccessPayment;
import dck.pcbs.cds.repository.BatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserBatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserDetailRepository;
import dck.pcbs.cds.repository.MerchantBatchGroupRepository;
import dck.pcbs.cds.repository.SettlementDetailRepository;
import dck.pcbs.cds.repository.SettlementFileUploadRepository;
import dck.pcbs.cds.repository.SuccessPaymentRepository;
import dck.pcbs.commons.model.SettlementFileData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SettlementServiceImpl implements SettlementService {

    @Resource
    BatchGroupRepository batchGroupRepository;

    @Resource
    DeviceUserDetailRepository deviceUserDetailRepository;

    @Resource
    MerchantBatchGroupRepository merchantBatchGroupRepository;

    @Resource
    DeviceUserBatchGroupRepository deviceUserBatchGroupRepository;

    @Resource
    SuccessPaymentRepository successPaymentRepository;

    @Resource
    SettlementFileUploadRepository settlementFileUploadRepository;

    @Resource
    SettlementDetailRepository settlementDetailRepository;

    /**
     * Walks each of the merchant's batch groups, then each device user linked to it, and emits one
     * FileBatch per user with payments. Users without payments are skipped, so an empty list means
     * nothing is left to settle.
     */
    @Override
    public List<SettlementFileData.FileBatch> generateFileUploadData(Long merchantId) {
        List<SettlementFileData.FileBatch> fileBatches = new ArrayList<>();
        for (MerchantBatchGroup merchantBatchGroup : merchantBatchGroupRepository.findAllByMerchantDetail_MerchantId(merchantId)) {
            int batchGroupId = merchantBatchGroup.getBatchGroup().getId();
            for (DeviceUserBatchGroup deviceUserBatchGroup : deviceUserBatchGroupRepository.findByBatchGroupIdAndMerchantId(merchantId, batchGroupId)) {
                String username = deviceUserBatchGroup.getDeviceUserDetail().getUsername();
                List<SuccessPayment> successPayments = successPaymentRepository
                        .findAllByDeviceUserDetail_UsernameAndBatchGroup_IdOrderByCreatedAtDesc(username, batchGroupId);
                if (successPayments.isEmpty()) {
                    continue;
                }
                // Invoice numbers and data keep the repository's newest-first order and stay
                // index-aligned. The total sums every amount, including non-positive ones, so 500
                // and -200 give 300, unlike the history summary.
                fileBatches.add(new SettlementFileData.FileBatch()
                        .setBatchGroupId(batchGroupId)
                        .setUsername(username)
                        .setMid(merchantBatchGroup.getMid())
                        .setTid(deviceUserBatchGroup.getTid())
                        .setBatchNumber(deviceUserBatchGroup.getBatchNumber())
                        .setTotalAmount(successPayments.stream().mapToLong(SuccessPayment::getBaseAmount).sum())
                        .setInvoiceNumbers(successPayments.stream().map(SuccessPayment::getInvoiceNumber).collect(Collectors.toList()))
                        .setData(successPayments.stream().map(SuccessPayment::getAdditionalData).collect(Collectors.toList())));
            }
        }
        return fileBatches;
    }

    @Override
    public void saveFileUpload(SettlementFileData.FileUpload fileUpload) {
        SettlementFileUpload settlementFileUpload = new SettlementFileUpload();
        settlementFileUpload.setBatchNumber(fileUpload.getBatchNumber());
        settlementFileUpload.setBatchDate(fileUpload.getBatchDate());
        settlementFileUpload.setFileNameUpload(fileUpload.getFileNameUpload());
        settlementFileUpload.setFileContentUpload(fileUpload.getFileContentUpload());
        settlementFileUpload.setTotalAmount(fileUpload.getTotalAmount());
        settlementFileUpload.setStatus(fileUpload.getStatus());
        // getOne gives a JPA reference by id without loading the row; the device user is loaded by
        // username.
        settlementFileUpload.setBatchGroup(batchGroupRepository.getOne(fileUpload.getBatchGroupId()));
        settlementFileUpload.setDeviceUserDetail(deviceUserDetailRepository.findByUsername(fileUpload.getUsername()));
        settlementFileUploadRepository.save(settlementFileUpload);

        // a user may use a batch number only once per batch group: the next settlement takes the next one
        DeviceUserBatchGroup deviceUserBatchGroup = deviceUserBatchGroupRepository
                .findByBatchGroup_idAndDeviceUserDetail_Username(fileUpload.getBatchGroupId(), fileUpload.getUsername());
        // For example, a file saved with batch 7 leaves the user's group at batch 8, which the
        // next generateFileUploadData reports.
        deviceUserBatchGroup.setBatchNumber(fileUpload.getBatchNumber() + 1);
        deviceUserBatchGroupRepository.save(deviceUserBatchGroup);
    }

    /**
     * Takes the first upload matching the user, batch group and batch number. The transaction
     * makes the detail inserts and payment deletes commit or roll back together.
     */
    @Override
    @Transactional
    public void moveToDetail(List<Long> invoiceNum, SettlementFileData.FileUpload fileUpload) {
        SettlementFileUpload settlementFileUpload = settlementFileUploadRepository
                .findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndBatchNumber(fileUpload.getUsername(), fileUpload.getBatchGroupId(), fileUpload.getBatchNumber())
                .get(0);
        // invoice numbers count per device user, so only this user's payments in this batch group move
        List<SuccessPayment> successPayments = successPaymentRepository.findAllByInvoiceNumberIn(invoiceNum)
                .stream()
                .filter(o -> o.getDeviceUserDetail().getUsername().equals(fileUpload.getUsername())
                        && o.getBatchGroup().getId() == fileUpload.getBatchGroupId())
                .collect(Collectors.toList());

        List<SettlementDetail> settlementDetails = new ArrayList<>();
        for (SuccessPayment successPayment : successPayments) {
            SettlementDetail settlementDetail = new SettlementDetail();
            settlementDetail.setInvoiceNumber(successPayment.getInvoiceNumber());
            settlementDetail.setCardNumber(successPayment.getCardNumber());
            settlementDetail.setMid(successPayment.getMid());
            settlementDetail.setTid(successPayment.getTid());
            settlementDetail.setBaseAmount(successPayment.getBaseAmount());
            settlementDetail.setPrevBalance(successPayment.getPrevBalance());
            settlementDetail.setAfterBalance(successPayment.getAfterBalance());
            settlementDetail.setAdditionalData(successPayment.getAdditionalData());
            settlementDetail.setPaymentStatus(successPayment.getPaymentStatus());
            settlementDetail.setBatchGroup(successPayment.getBatchGroup());
            settlementDetail.setDeviceUserDetail(successPayment.getDeviceUserDetail());
            // Every detail links to the same upload row, so the settled payments can be traced
            // back to their file.
            settlementDetail.setSettlementFileUpload(settlementFileUpload);
            settlementDetails.add(settlementDetail);
        }
        settlementDetailRepository.saveAll(settlementDetails);
        // Deleting after saving keeps settled payments out of later generateFileUploadData results
        // without losing them. Invoice numbers with no matching payment are ignored.
        successPaymentRepository.deleteAll(successPayments);
    }
}
