/*
 * Starts the application on a database rebuilt at each run and takes one caller through the whole
 * flow in order: it saves the reference rows a payment needs, records two signed payments, reads
 * them back as history, then builds a settlement batch, saves it as an uploaded file and moves the
 * settled payments into settlement detail. Each step uses ids or values that an earlier step
 * produced. The batch group id feeds the signature, the merchant id drives settlement, and the
 * batch returned by settlement supplies the upload and the invoice numbers to move.
 */
import dck.pcbs.cds.CdsApplication;
import dck.pcbs.cds.entity.BatchGroup;
import dck.pcbs.cds.entity.DeviceUserBatchGroup;
import dck.pcbs.cds.entity.DeviceUserDetail;
import dck.pcbs.cds.entity.MerchantBatchGroup;
import dck.pcbs.cds.entity.MerchantDetail;
import dck.pcbs.cds.entity.MerchantGroupDetail;
import dck.pcbs.cds.repository.BatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserBatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserDetailRepository;
import dck.pcbs.cds.repository.MerchantBatchGroupRepository;
import dck.pcbs.cds.repository.MerchantDetailRepository;
import dck.pcbs.cds.repository.MerchantGroupDetailRepository;
import dck.pcbs.cds.service.PaymentService;
import dck.pcbs.cds.service.SettlementService;
import dck.pcbs.commons.helper.HmacUtils;
import dck.pcbs.commons.model.SettlementFileData;
import dck.pcbs.commons.model.enums.PCBSStatusEnum;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * A caller of this layer, on a database of its own (cds_example, made anew each run): the reference
 * rows that a payment needs, two payments, their history, and their settlement.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // ddl-auto=create drops and recreates every mapped table when the context starts, so each
        // run begins with empty tables; createDatabaseIfNotExist lets the driver create the schema
        // on first use.
        ConfigurableApplicationContext context = new SpringApplicationBuilder(CdsApplication.class)
                .run("--spring.datasource.url=jdbc:mariadb://localhost:3306/cds_example?createDatabaseIfNotExist=true",
                        "--spring.jpa.hibernate.ddl-auto=create", "--spring.main.banner-mode=off", "--logging.level.root=warn");

        BatchGroup batchGroup = new BatchGroup();
        batchGroup.setName("prepaid");
        batchGroup.setActive(true);
        // Keeping what save returns puts the database-generated id at hand, and that id is used by
        // the signature, the payment calls and the link rows below.
        batchGroup = context.getBean(BatchGroupRepository.class).save(batchGroup);
        MerchantDetail merchant = new MerchantDetail();
        merchant.setMerchantId(1001);
        merchant.setName("Example shop");
        // The merchant group row is saved first, so the merchant can point at a stored row.
        merchant.setMerchantGroupDetail(context.getBean(MerchantGroupDetailRepository.class).save(new MerchantGroupDetail()));
        merchant = context.getBean(MerchantDetailRepository.class).save(merchant);
        DeviceUserDetail cashier = new DeviceUserDetail();
        cashier.setUsername("cashier1");
        cashier.setDeviceSn("SN0001");
        cashier.setMerchantDetail(merchant);
        cashier = context.getBean(DeviceUserDetailRepository.class).save(cashier);
        // These two link rows tie the merchant (by mid) and the cashier (by tid) to the batch
        // group; the tests expect create to copy these mid and tid values onto the stored payment.
        MerchantBatchGroup merchantBatchGroup = new MerchantBatchGroup();
        merchantBatchGroup.setMid("000001001");
        merchantBatchGroup.setMerchantDetail(merchant);
        merchantBatchGroup.setBatchGroup(batchGroup);
        context.getBean(MerchantBatchGroupRepository.class).save(merchantBatchGroup);
        DeviceUserBatchGroup deviceUserBatchGroup = new DeviceUserBatchGroup();
        deviceUserBatchGroup.setTid("T0000001");
        deviceUserBatchGroup.setDeviceUserDetail(cashier);
        deviceUserBatchGroup.setBatchGroup(batchGroup);
        context.getBean(DeviceUserBatchGroupRepository.class).save(deviceUserBatchGroup);

        PaymentService paymentService = context.getBean(PaymentService.class);
        // Only the last eight characters of this string matter to the signature, where they serve
        // as the key.
        String hexData = "9F2608C2A4E1F3B5D7091A9F2701809F360200A1";
        for (long invoice = 1; invoice <= 2; invoice++) {
            // Amounts are 5000 and then 10000. The leading empty string below makes + join the
            // numbers as text rather than add them, so for a batch group id of 1 the signed text
            // is "115000" and then "1210000".
            long amount = invoice * 5000;
            // what the terminal sends: keyed by the last eight characters of the hex data
            String signature = HmacUtils.generateHmac256("" + batchGroup.getId() + invoice + amount, hexData.substring(hexData.length() - 8).getBytes());
            // The two figures after the amount always differ by exactly the amount.
            System.out.println("create: " + paymentService.create("1", String.valueOf(invoice), "cashier1", "6032984011112222",
                    amount, 100000L, 100000L - amount, batchGroup.getId(), hexData, signature));
        }
        System.out.println("lastPaymentDetail: " + paymentService.lastPaymentDetail("cashier1", batchGroup.getId()));
        System.out.println("historyDetails: " + paymentService.historyDetails("cashier1", batchGroup.getId()));
        System.out.println("historySummaries: " + paymentService.historySummaries("cashier1", batchGroup.getId()));

        SettlementService settlementService = context.getBean(SettlementService.class);
        // The tests expect one batch per paying device user and batch group of the merchant, so
        // here the list holds the cashier's single batch.
        List<SettlementFileData.FileBatch> fileBatches = settlementService.generateFileUploadData(merchant.getMerchantId());
        System.out.println("generateFileUploadData: " + fileBatches);
        // get(0) assumes that at least one batch came back, which holds because both payments
        // above succeed.
        SettlementFileData.FileBatch fileBatch = fileBatches.get(0);
        // The file is named from the tid and batch number, for example "T0000001_5.txt" for batch
        // 5; its content is each payment's data on its own line, and the total is copied from the
        // batch.
        SettlementFileData.FileUpload fileUpload = new SettlementFileData.FileUpload()
                .setBatchGroupId(fileBatch.getBatchGroupId())
                .setUsername(fileBatch.getUsername())
                .setBatchNumber(fileBatch.getBatchNumber())
                .setBatchDate(new Timestamp(System.currentTimeMillis()))
                .setFileNameUpload(fileBatch.getTid() + "_" + fileBatch.getBatchNumber() + ".txt")
                .setFileContentUpload(String.join("\n", fileBatch.getData()))
                .setTotalAmount(fileBatch.getTotalAmount())
                .setStatus(PCBSStatusEnum.SUCCESS);
        settlementService.saveFileUpload(fileUpload);
        // Calling generateFileUploadData again after the save shows the batch number that the save
        // moved on, while the payments are still unsettled.
        System.out.println("saveFileUpload: saved " + fileUpload.getFileNameUpload() + "; next batch number: "
                + settlementService.generateFileUploadData(merchant.getMerchantId()).get(0).getBatchNumber());
        // Only the batch's own invoice numbers are moved, and they are tied to the upload just
        // saved.
        settlementService.moveToDetail(fileBatch.getInvoiceNumbers(), fileUpload);
        // Moved payments are no longer counted as success payments, so this lists only what was
        // left unmoved.
        System.out.println("moveToDetail: payments left to settle: " + settlementService.generateFileUploadData(merchant.getMerchantId()));
        context.close();
    }
}
