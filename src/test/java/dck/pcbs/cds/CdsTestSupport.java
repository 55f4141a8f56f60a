/*
 * Base class for the integration tests. It injects the payment service, the repositories and a
 * JdbcTemplate from one Spring context, and it offers builders that save reference rows in
 * dependency order: a batch group, then a merchant group and merchant with a mid per group, then a
 * device user with a tid per group. pay combines these into a create call signed the way a
 * terminal signs. The schema is recreated only when the context starts, and Spring reuses a
 * context with the same configuration, so rows build up from test to test; a shared counter keeps
 * names, ids and usernames distinct.
 */
package dck.pcbs.cds;

import dck.pcbs.cds.entity.BatchGroup;
import dck.pcbs.cds.entity.DeviceUserBatchGroup;
import dck.pcbs.cds.entity.DeviceUserDetail;
import dck.pcbs.cds.entity.MerchantBatchGroup;
import dck.pcbs.cds.entity.MerchantDetail;
import dck.pcbs.cds.entity.MerchantGroupDetail;
import dck.pcbs.cds.model.PaymentDetail;
import dck.pcbs.cds.repository.BatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserBatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserDetailRepository;
import dck.pcbs.cds.repository.MerchantBatchGroupRepository;
import dck.pcbs.cds.repository.MerchantDetailRepository;
import dck.pcbs.cds.repository.MerchantGroupDetailRepository;
import dck.pcbs.cds.repository.SuccessPaymentRepository;
import dck.pcbs.cds.service.PaymentService;

import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Resource;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The application's context on a database of the tests' own, made anew each run, and the reference
 * rows that payments and settlements need, saved through the project's repositories.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/cds_test?createDatabaseIfNotExist=true",
        "spring.jpa.hibernate.ddl-auto=create"})
public abstract class CdsTestSupport {

    // The signature helper takes its key from the last eight characters of this value.
    protected static final String HEX_DATA = "9F2608C2A4E1F3B5D7091A9F2701809F360200A1";

    // The tests expect this number back masked, with only the first six and last four digits
    // showing.
    protected static final String CARD_NUMBER = "6032984011112222";

    // The counter is static, so it keeps counting across test methods and classes. Each builder
    // call takes a new value, so within a run no two saved rows share a group name, merchant id,
    // username or device serial. Because the first value is 1, merchant ids are always positive.
    private static final AtomicLong sequence = new AtomicLong();

    @Resource
    protected PaymentService paymentService;

    @Resource
    protected JdbcTemplate jdbcTemplate;

    @Resource
    protected BatchGroupRepository batchGroupRepository;

    @Resource
    protected MerchantGroupDetailRepository merchantGroupDetailRepository;

    @Resource
    protected MerchantDetailRepository merchantDetailRepository;

    @Resource
    protected DeviceUserDetailRepository deviceUserDetailRepository;

    @Resource
    protected MerchantBatchGroupRepository merchantBatchGroupRepository;

    @Resource
    protected DeviceUserBatchGroupRepository deviceUserBatchGroupRepository;

    @Resource
    protected SuccessPaymentRepository successPaymentRepository;

    /**
     * PaymentServiceImpl asks more hex data of batch group 4, so that id is kept out of the groups
     * that the tests make for themselves.
     */
    @BeforeEach
    void holdBatchGroupFour() {
        // insert ignore skips the row without an error when id 4 already exists, so this can run
        // before every test while the database lives on between tests.
        jdbcTemplate.update("insert ignore into batch_group (id, name, is_active) values (4, 'group 4', 1)");
    }

    // Saves an active group under a fresh name and returns it with the generated id filled in.
    protected BatchGroup batchGroup() {
        BatchGroup batchGroup = new BatchGroup();
        batchGroup.setName("group " + sequence.incrementAndGet());
        batchGroup.setActive(true);
        return batchGroupRepository.save(batchGroup);
    }

    /**
     * A merchant in a merchant group of its own, with a mid in each batch group.
     */
    protected MerchantDetail merchant(String additionalParam, BatchGroup... batchGroups) {
        // additionalParam may be null; tests pass null when no merchant callback is wanted.
        MerchantGroupDetail merchantGroupDetail = new MerchantGroupDetail();
        merchantGroupDetail.setAdditionalParam(additionalParam);
        merchantGroupDetail.setActive(true);
        MerchantDetail merchantDetail = new MerchantDetail();
        merchantDetail.setMerchantId(sequence.incrementAndGet());
        merchantDetail.setMerchantGroupDetail(merchantGroupDetailRepository.save(merchantGroupDetail));
        merchantDetail.setActive(true);
        merchantDetail = merchantDetailRepository.save(merchantDetail);
        // One mid row is saved for each group passed; if no groups are passed, the merchant gets
        // no mid at all.
        for (BatchGroup batchGroup : batchGroups) {
            MerchantBatchGroup merchantBatchGroup = new MerchantBatchGroup();
            merchantBatchGroup.setMid(mid(merchantDetail, batchGroup));
            merchantBatchGroup.setMerchantDetail(merchantDetail);
            merchantBatchGroup.setBatchGroup(batchGroup);
            merchantBatchGroup.setActive(true);
            merchantBatchGroupRepository.save(merchantBatchGroup);
        }
        return merchantDetail;
    }

    protected static String mid(MerchantDetail merchantDetail, BatchGroup batchGroup) {
        // Builds the mid from the merchant id and group id, for example "MID12-7" for merchant 12
        // and group 7; the tests compare stored mids against this same formula.
        return "MID" + merchantDetail.getMerchantId() + "-" + batchGroup.getId();
    }

    /**
     * A device user of the merchant, with the tid (which may be null) in each batch group.
     */
    protected DeviceUserDetail deviceUser(MerchantDetail merchantDetail, String tid, BatchGroup... batchGroups) {
        // One counter value serves both names, for example 15 gives "user15" and "SN15".
        long n = sequence.incrementAndGet();
        DeviceUserDetail deviceUserDetail = new DeviceUserDetail();
        deviceUserDetail.setUsername("user" + n);
        deviceUserDetail.setDeviceSn("SN" + n);
        deviceUserDetail.setMerchantDetail(merchantDetail);
        deviceUserDetail.setActive(true);
        deviceUserDetail = deviceUserDetailRepository.save(deviceUserDetail);
        // The same tid, including a null one, is written to the device user's link row for each
        // group.
        for (BatchGroup batchGroup : batchGroups) {
            DeviceUserBatchGroup deviceUserBatchGroup = new DeviceUserBatchGroup();
            deviceUserBatchGroup.setTid(tid);
            deviceUserBatchGroup.setDeviceUserDetail(deviceUserDetail);
            deviceUserBatchGroup.setBatchGroup(batchGroup);
            deviceUserBatchGroup.setActive(true);
            deviceUserBatchGroupRepository.save(deviceUserBatchGroup);
        }
        return deviceUserDetail;
    }

    /**
     * What a terminal sends: HMAC-SHA256, lowercase hex, of batch group id + invoice number + base
     * amount, keyed by the last eight characters of the hex data.
     */
    protected static String signature(int batchGroupId, long invoiceNumber, long baseAmount, String hexData) throws GeneralSecurityException {
        // The key is the last eight characters of hexData as bytes in the platform charset, so
        // hexData must have at least eight characters, or substring throws. For group 5, invoice 7
        // and amount 5000, the signed text is "575000", and the result is 64 lowercase hex
        // characters.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(hexData.substring(hexData.length() - 8).getBytes(), "HmacSHA256"));
        return HexFormat.of().formatHex(mac.doFinal(("" + batchGroupId + invoiceNumber + baseAmount).getBytes()));
    }

    protected PaymentDetail pay(DeviceUserDetail deviceUserDetail, BatchGroup batchGroup, long invoiceNumber, long baseAmount) throws GeneralSecurityException {
        // The invoice number goes in as text, and the two figures after the amount differ by
        // exactly the amount, so baseAmount must not exceed 100000 if the second figure is to stay
        // non-negative.
        return paymentService.create("1", String.valueOf(invoiceNumber), deviceUserDetail.getUsername(), CARD_NUMBER,
                baseAmount, 100000L, 100000L - baseAmount, batchGroup.getId(), HEX_DATA,
                signature(batchGroup.getId(), invoiceNumber, baseAmount, HEX_DATA));
    }
}
