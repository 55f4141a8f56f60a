/*
 * Checks SettlementService against the real database. generateFileUploadData must gather a
 * merchant's unsettled payments into one batch per paying user and group. saveFileUpload must
 * store the upload and move the user's batch number on, and moveToDetail must turn the chosen
 * payments into settlement detail rows tied to the upload. upload() builds the FileUpload value
 * the service takes, with fixed content, total and batch date, so the stored fields can be
 * compared exactly.
 */
package dck.pcbs.cds.service;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dck.pcbs.cds.CdsTestSupport;
import dck.pcbs.cds.entity.BatchGroup;
import dck.pcbs.cds.entity.DeviceUserBatchGroup;
import dck.pcbs.cds.entity.DeviceUserDetail;
import dck.pcbs.cds.entity.MerchantDetail;
import dck.pcbs.cds.entity.SettlementDetail;
import dck.pcbs.cds.entity.SettlementFileUpload;
import dck.pcbs.cds.entity.SuccessPayment;
import dck.pcbs.cds.repository.SettlementDetailRepository;
import dck.pcbs.cds.repository.SettlementFileUploadRepository;
import dck.pcbs.commons.model.SettlementFileData;
import dck.pcbs.commons.model.enums.PCBSStatusEnum;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.support.TransactionTemplate;

class SettlementServiceTest extends CdsTestSupport {

    /**
     * A fixed time means the stored batch date can be compared for exact equality.
     */
    private static final Timestamp BATCH_DATE = Timestamp.valueOf("2026-12-01 10:00:00");

    @Resource
    SettlementService settlementService;

    @Resource
    SettlementFileUploadRepository settlementFileUploadRepository;

    @Resource
    SettlementDetailRepository settlementDetailRepository;

    /**
     * Used to run the last checks inside one transaction, so the upload and its details are read
     * in the same session.
     */
    @Resource
    TransactionTemplate transactionTemplate;

    @Test
    void generateFileUploadDataBatchesEachPayingUserOfTheMerchant() throws Exception {
        BatchGroup batchGroup = batchGroup();
        MerchantDetail merchant = merchant(null, batchGroup);
        DeviceUserDetail payer = deviceUser(merchant, "TID1", batchGroup);
        // This user has a tid but no payments, so they must not get a batch.
        deviceUser(merchant, "TID2", batchGroup);
        // The stranger pays in the same group but belongs to another merchant.
        DeviceUserDetail stranger = deviceUser(merchant(null, batchGroup), "TID3", batchGroup);
        DeviceUserBatchGroup payerBatchGroup = deviceUserBatchGroupRepository.findByBatchGroup_idAndDeviceUserDetail_Username(batchGroup.getId(), payer.getUsername());
        // Setting batch number 5 beforehand shows that the batch carries the stored number.
        payerBatchGroup.setBatchNumber(5);
        deviceUserBatchGroupRepository.save(payerBatchGroup);
        pay(payer, batchGroup, 1, 1000);
        pay(payer, batchGroup, 2, 2500);
        pay(stranger, batchGroup, 1, 700);

        List<SettlementFileData.FileBatch> batches = settlementService.generateFileUploadData(merchant.getMerchantId());

        assertEquals(1, batches.size());
        SettlementFileData.FileBatch batch = batches.get(0);
        assertEquals(batchGroup.getId(), batch.getBatchGroupId());
        assertEquals(payer.getUsername(), batch.getUsername());
        assertEquals(mid(merchant, batchGroup), batch.getMid());
        assertEquals("TID1", batch.getTid());
        assertEquals(5, batch.getBatchNumber());
        // The total is 1000 + 2500 = 3500 from the payer's two payments; the stranger's 700 is
        // left out.
        assertEquals(3500, batch.getTotalAmount());
        assertEquals(Set.of(1L, 2L), Set.copyOf(batch.getInvoiceNumbers()));
        // Each payment contributes one data entry, its hex data.
        assertEquals(List.of(HEX_DATA, HEX_DATA), batch.getData());
        // Merchant ids from the counter are always positive, so -1 matches no merchant and the
        // result is empty.
        assertTrue(settlementService.generateFileUploadData(-1L).isEmpty());
    }

    @Test
    void saveFileUploadSavesTheUploadAndMovesTheBatchNumberOn() {
        BatchGroup batchGroup = batchGroup();
        DeviceUserDetail user = deviceUser(merchant(null, batchGroup), "TID1", batchGroup);

        settlementService.saveFileUpload(upload(user, batchGroup, 1));

        List<SettlementFileUpload> saved = settlementFileUploadRepository
                .findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndBatchNumber(user.getUsername(), batchGroup.getId(), 1);
        assertEquals(1, saved.size());
        assertEquals(user.getUsername() + "-1.txt", saved.get(0).getFileNameUpload());
        // Content, batch date and total are stored exactly as upload() set them.
        assertEquals("9F2608", saved.get(0).getFileContentUpload());
        assertEquals(BATCH_DATE, saved.get(0).getBatchDate());
        assertEquals(3000, saved.get(0).getTotalAmount());
        assertEquals(PCBSStatusEnum.SUCCESS, saved.get(0).getStatus());
        // After saving the upload numbered 1, the user's batch number in that group is expected to
        // read 2.
        long next = deviceUserBatchGroupRepository.findByBatchGroup_idAndDeviceUserDetail_Username(batchGroup.getId(), user.getUsername()).getBatchNumber();
        assertEquals(2, next);

        // Saving again with that next number adds a second upload row; it does not replace the
        // first.
        settlementService.saveFileUpload(upload(user, batchGroup, next));
        assertEquals(2, settlementFileUploadRepository.findAllByDeviceUserDetail_UsernameAndBatchGroup_Id(user.getUsername(), batchGroup.getId()).size());
    }

    @Test
    void moveToDetailMovesOnlyThatUsersPaymentsToTheUpload() throws Exception {
        BatchGroup batchGroup = batchGroup();
        MerchantDetail merchant = merchant(null, batchGroup);
        DeviceUserDetail user = deviceUser(merchant, "TID1", batchGroup);
        DeviceUserDetail other = deviceUser(merchant, "TID2", batchGroup);
        pay(user, batchGroup, 1, 1000);
        pay(user, batchGroup, 2, 2000);
        pay(user, batchGroup, 3, 4000);
        // The other user also has invoice 1, which checks that moveToDetail selects by user as
        // well as by invoice number.
        pay(other, batchGroup, 1, 700);
        // Batch number 0 is the number the detail lookup below filters on.
        SettlementFileData.FileUpload upload = upload(user, batchGroup, 0);
        settlementService.saveFileUpload(upload);

        // Only invoices 1 and 2 are moved; invoice 3 stays unsettled.
        settlementService.moveToDetail(List.of(1L, 2L), upload);

        List<SettlementDetail> details = settlementDetailRepository
                .findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndSettlementFileUpload_BatchNumber(user.getUsername(), batchGroup.getId(), 0);
        assertEquals(Map.of(1L, 1000L, 2L, 2000L), details.stream().collect(Collectors.toMap(SettlementDetail::getInvoiceNumber, SettlementDetail::getBaseAmount)));
        // Both details share the tid, mid, card and data, so checking either one is enough.
        SettlementDetail detail = details.get(0);
        assertEquals("TID1", detail.getTid());
        assertEquals(mid(merchant, batchGroup), detail.getMid());
        assertEquals("603298******2222", detail.getCardNumber());
        assertEquals(HEX_DATA, detail.getAdditionalData());
        assertEquals(PCBSStatusEnum.SUCCESS, detail.getPaymentStatus());
        // The user keeps only invoice 3 as a success payment, and the other user's invoice 1 is
        // untouched.
        assertEquals(List.of(3L), invoiceNumbers(user, batchGroup));
        assertEquals(List.of(1L), invoiceNumbers(other, batchGroup));
        // the upload with its details loaded, as a caller that logs or compares it has it
        transactionTemplate.executeWithoutResult(status -> {
            SettlementFileUpload loaded = settlementFileUploadRepository.findById(detail.getSettlementFileUpload().getId()).orElseThrow();
            assertEquals(2, loaded.getSettlementDetail().size());
            // hashCode and toString walk the upload together with its loaded details, and the test
            // expects neither call to throw.
            assertDoesNotThrow(loaded::hashCode);
            assertDoesNotThrow(loaded::toString);
        });
    }

    private List<Long> invoiceNumbers(DeviceUserDetail user, BatchGroup batchGroup) {
        // Returns the remaining success payments' invoice numbers, newest first by creation time.
        return successPaymentRepository.findAllByDeviceUserDetail_UsernameAndBatchGroup_IdOrderByCreatedAtDesc(user.getUsername(), batchGroup.getId())
                .stream().map(SuccessPayment::getInvoiceNumber).collect(Collectors.toList());
    }

    private static SettlementFileData.FileUpload upload(DeviceUserDetail user, BatchGroup batchGroup, long batchNumber) {
        // The file name is built from the username and batch number, for example "user12-1.txt";
        // the content and the total of 3000 are fixed, so the stored values can be compared.
        return new SettlementFileData.FileUpload()
                .setBatchGroupId(batchGroup.getId())
                .setUsername(user.getUsername())
                .setBatchNumber(batchNumber)
                .setBatchDate(BATCH_DATE)
                .setFileNameUpload(user.getUsername() + "-" + batchNumber + ".txt")
                .setFileContentUpload("9F2608")
                .setTotalAmount(3000)
                .setStatus(PCBSStatusEnum.SUCCESS);
    }
}
