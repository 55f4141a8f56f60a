/*
 * Records card payments reported by device users and answers payment lookups and history queries.
 * create gathers the batch group, device user, merchant links and merchant-group callback
 * settings. It checks that hex data is present, verifies an HMAC signature keyed by the hex data's
 * last eight bytes, and for batch group 4 checks a minimum hex length. It then either saves a new
 * success payment or reports the stored one as already paid. A new payment also writes its invoice
 * number onto the device user and, when callback settings exist, posts the payment to the merchant
 * group's callback URL.
 */
package dck.pcbs.cds.service;

import dck.pcbs.cds.entity.BatchGroup;
import dck.pcbs.cds.entity.DeviceUserBatchGroup;
import dck.pcbs.cds.entity.DeviceUserDetail;
import dck.pcbs.cds.entity.MerchantBatchGroup;
import dck.pcbs.cds.entity.MerchantDetail;
import dck.pcbs.cds.entity.MerchantGroupDetail;
import dck.pcbs.cds.entity.SuccessPayment;
import dck.pcbs.cds.model.PaymentDetail;
import dck.pcbs.cds.model.PaymentSummary;
import dck.pcbs.cds.repository.BankDetailRepository;
import dck.pcbs.cds.repository.BatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserBatchGroupRepository;
import dck.pcbs.cds.repository.DeviceUserDetailRepository;
import dck.pcbs.cds.repository.MerchantBatchGroupRepository;
import dck.pcbs.cds.repository.MerchantDetailRepository;
import dck.pcbs.cds.repository.SuccessPaymentRepository;
import dck.pcbs.commons.handler.ApplicationException;
import dck.pcbs.commons.helper.Converters;
import dck.pcbs.commons.helper.HmacUtils;
import dck.pcbs.commons.helper.SHA512;
import dck.pcbs.commons.model.AdditionalParam;
import dck.pcbs.commons.model.enums.PCBSStatusEnum;
import dck.pcbs.commons.model.enums.ProcessMessageEnum;
import dck.pcbs.commons.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class PaymentServiceImpl implements PaymentService {

    private static final Logger log = LoggerFactory.getLogger(PaymentServiceImpl.class);

    @Resource
    BatchGroupRepository batchGroupRepository;

    @Resource
    MerchantDetailRepository merchantDetailRepository;

    @Resource
    DeviceUserDetailRepository deviceUserDetailRepository;

    @Resource
    MerchantBatchGroupRepository merchantBatchGroupRepository;

    @Resource
    DeviceUserBatchGroupRepository deviceUserBatchGroupRepository;

    @Resource
    BankDetailRepository bankDetailRepository;

    @Resource
    SuccessPaymentRepository successPaymentRepository;

    /**
     * All lookups and the invoice parse run before the input checks, so a non-numeric
     * invoiceNumber throws NumberFormatException before HEX_DATA_IS_REQUIRED or SIGNATURE_FAILED
     * can be raised.
     */
    @Override
    public PaymentDetail create(String batchNumber, String invoiceNumber, String username, String cardNumber, Long baseAmount, Long lastBalance, Long currentBalance, Integer batchGroupId, String hexData, String signature) {

        BatchGroup batchGroup = batchGroupRepository.getOne(batchGroupId);
        DeviceUserDetail deviceUserDetail = deviceUserDetailRepository.findByUsername(username);
        DeviceUserBatchGroup deviceUserBatchGroup = deviceUserBatchGroupRepository.findByBatchGroup_idAndDeviceUserDetail_Username(batchGroupId, deviceUserDetail.getUsername());
        MerchantBatchGroup merchantBatchGroup = merchantBatchGroupRepository.findByBatchGroup_idAndMerchantDetail_MerchantId(batchGroupId, deviceUserDetail.getMerchantDetail().getMerchantId());
        MerchantDetail merchantDetail = merchantBatchGroup.getMerchantDetail();
        MerchantGroupDetail merchantGroupDetail = merchantDetail.getMerchantGroupDetail();
        AdditionalParam additionalParam = Utils.jsonToObject(merchantGroupDetail.getAdditionalParam(), AdditionalParam.class);
        // The duplicate key is username, invoice number and batch group together. A match makes
        // this call return the stored payment as ALREADY_PAID, without saving, updating the
        // invoice or calling back.
        SuccessPayment successPayment = successPaymentRepository.findByDeviceUserDetail_UsernameAndInvoiceNumberAndBatchGroup_Id(username, Long.parseLong(invoiceNumber), batchGroupId);
        long invoiceNum = Long.parseLong(invoiceNumber);

        if (hexData == null || hexData.isEmpty()) {
            throw new ApplicationException(ProcessMessageEnum.HEX_DATA_IS_REQUIRED);
        }

        // The signed string is batch group, invoice and amount joined with no separators, so 4,
        // 123 and 5000 give "41235000". The invoice is parsed to a long first, so "000123" is
        // signed as "123".
        if (signature == null || signature.isEmpty() || !validateSignature(signature, hexData,
                String.valueOf(batchGroupId),
                String.valueOf(invoiceNum),
                String.valueOf(baseAmount))) {
            throw new ApplicationException(ProcessMessageEnum.SIGNATURE_FAILED);
        }

        PCBSStatusEnum status;
        // Only batch group 4 needs at least 185 characters of hex data. Other groups need only the
        // non-empty check and, for the key, at least eight bytes.
        if (batchGroupId == 4) {
            if (hexData.length() < 185) {
                throw new ApplicationException(ProcessMessageEnum.HEX_DATA_IS_BAD);
            }
        }

        if (successPayment == null) {
            successPayment = new SuccessPayment();
            // The card number is stored as returned by Converters.maskedCan, not as received.
            successPayment.setCardNumber(Converters.maskedCan(cardNumber));
            successPayment.setMid(merchantBatchGroup.getMid());
            successPayment.setTid(deviceUserBatchGroup.getTid());
            successPayment.setDeviceUserDetail(deviceUserDetail);
            successPayment.setInvoiceNumber(invoiceNum);
            successPayment.setBaseAmount(baseAmount);
            successPayment.setPrevBalance(lastBalance);
            successPayment.setAfterBalance(currentBalance);
            successPayment.setBatchGroup(batchGroup);
            successPayment.setAdditionalData(hexData);
            successPayment.setPaymentStatus(PCBSStatusEnum.SUCCESS);
            // status is read back from the saved entity, so the response reports what was
            // persisted.
            successPayment = successPaymentRepository.save(successPayment);
            status = successPayment.getPaymentStatus();

            // This runs only on the new-payment path, so the device user's invoice number follows
            // the last accepted invoice, not repeated requests.
            updateInvoiceNumber(username, invoiceNum);
            // A callback needs the parsed params plus both a URL and a key; if any of them is
            // null, the payment is saved without notifying anyone.
            if (additionalParam != null && additionalParam.getCallbackUrl() != null && additionalParam.getCallbackKey() != null) {
                callbackTrx(additionalParam, String.valueOf(invoiceNum), String.valueOf(baseAmount), hexData);
            }
        } else {
            status = PCBSStatusEnum.ALREADY_PAID;
        }

        // Both paths build the response from successPayment. An ALREADY_PAID answer therefore
        // echoes the first payment's card, amounts and createdAt, not this request's values. The
        // invoice goes through padLeftZeros with width 6.
        return new PaymentDetail()
                .setInvoiceNumber(Converters.padLeftZeros(String.valueOf(successPayment.getInvoiceNumber()), 6))
                .setCardNumber(successPayment.getCardNumber())
                .setBaseAmount(successPayment.getBaseAmount())
                .setPrevBalance(successPayment.getPrevBalance())
                .setAfterBalance(successPayment.getAfterBalance())
                .setCreatedAt(successPayment.getCreatedAt())
                .setPaymentStatus(status);
    }

    /**
     * The key is the last eight bytes of hexData's text bytes, not decoded hex: for 190 characters
     * it is the bytes of characters 182 to 189. Input shorter than eight bytes makes copyOfRange
     * throw, and the catch turns that, like any HMAC failure, into SIGNATURE_FAILED. A plain
     * mismatch returns false.
     */
    private boolean validateSignature(String signature, String hexData, String... values) {
        byte[] baHexData = hexData.getBytes();
        try {
            byte[] baKey = Arrays.copyOfRange(baHexData, baHexData.length - 8, baHexData.length);
            String data = String.join("", values);
            String generateSignature = HmacUtils.generateHmac256(data, baKey);
            return signature.equals(generateSignature);
        } catch (Exception e) {
            throw new ApplicationException(ProcessMessageEnum.SIGNATURE_FAILED);
        }

    }

    /**
     * Reloads the device user by username and saves it with invoiceNumber as its latest invoice.
     */
    private DeviceUserDetail updateInvoiceNumber(String username, long invoiceNumber) {
        DeviceUserDetail deviceUserDetail = getDeviceUserDetail(username);
        deviceUserDetail.setInvoiceNumber(invoiceNumber);
        return deviceUserDetailRepository.save(deviceUserDetail);
    }

    private DeviceUserDetail getDeviceUserDetail(String username) {
        return deviceUserDetailRepository.findByUsername(username);
    }

    /**
     * Sends a form body with id_transaction, amount, signature_key and data. signature_key is
     * SHA512.encrypt of trxId, amount and the callback key concatenated, for example "123" +
     * "5000" + key.
     */
    private void callbackTrx(AdditionalParam additionalParam, String trxId, String amount, String data) {
        String signatureKey = SHA512.encrypt(trxId + amount + additionalParam.getCallbackKey());
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("id_transaction", trxId);
        map.add("amount", amount);
        map.add("signature_key", signatureKey);
        map.add("data", data);
        log.info("Callback Req: " + map.toString());
        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(map, headers);
        // A fresh RestTemplate is built per call. The form converter writes the request, and
        // Jackson, opened to every media type, reads any reply into a Map.
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        converter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(converter);
        restTemplate.setMessageConverters(messageConverters);
        try {
            Map resp = restTemplate.postForObject(additionalParam.getCallbackUrl(), request, Map.class);
            log.info("Callback Resp: " + resp);
        } catch (Exception e) {
            log.info("Callback Resp: " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns the user's newest payment in this batch group, ordered by createdAt, with its stored
     * status, or null when there is none.
     */
    @Override
    public PaymentDetail lastPaymentDetail(String username, int batchGroupId) {
        SuccessPayment successPayment = successPaymentRepository.findTopByDeviceUserDetail_UsernameAndBatchGroup_idOrderByCreatedAtDesc(username, batchGroupId);
        if (successPayment != null) {
            return new PaymentDetail()
                    .setInvoiceNumber(Converters.padLeftZeros(String.valueOf(successPayment.getInvoiceNumber()), 6))
                    .setCardNumber(successPayment.getCardNumber())
                    .setBaseAmount(successPayment.getBaseAmount())
                    .setPrevBalance(successPayment.getPrevBalance())
                    .setAfterBalance(successPayment.getAfterBalance())
                    .setCreatedAt(successPayment.getCreatedAt())
                    .setPaymentStatus(successPayment.getPaymentStatus());
        } else {
            return null;
        }
    }

    /**
     * Builds one summary for each batch group linked to the user, skipping groups that have no
     * payments.
     */
    @Override
    public List<PaymentSummary> historySummaries(String username, int batchGroupId) {
        List<PaymentSummary> paymentSummaries = new ArrayList<>();
        List<DeviceUserBatchGroup> deviceUserBatchGroups = deviceUserBatchGroupRepository
                .findAllByDeviceUserDetail_Username(username);
        for (DeviceUserBatchGroup deviceUserBatchGroup : deviceUserBatchGroups) {
            BatchGroup batchGroup = deviceUserBatchGroup.getBatchGroup();

            List<SuccessPayment> successPayments = successPaymentRepository
                    .findAllByDeviceUserDetail_UsernameAndBatchGroup_IdOrderByCreatedAtDesc(username, batchGroup.getId());

            if (successPayments.size() > 0) {
                // The list is newest first, so the last element gives the earliest time and the
                // first element the latest.
                Timestamp from = successPayments.get(successPayments.size() - 1).getCreatedAt();
                Timestamp to = successPayments.get(0).getCreatedAt();
                // Only positive amounts count: 500, -200 and 300 give 800.
                long totalAmount = successPayments
                        .stream()
                        .filter(o -> o.getBaseAmount() > 0)
                        .mapToLong(SuccessPayment::getBaseAmount).sum();

                PaymentSummary paymentSummary = new PaymentSummary()
                        .setBatchGroupId(batchGroup.getId())
                        .setBatchGroupName(batchGroup.getName())
                        .setTotalAmount(totalAmount)
                        .setTrxFrom(from)
                        .setTrxTo(to);
                paymentSummaries.add(paymentSummary);
            }
        }

        return paymentSummaries;
    }

    /**
     * Maps each payment of the user in the group into a PaymentDetail, newest first, and returns
     * an empty list when there are none.
     */
    @Override
    public List<PaymentDetail> historyDetails(String username, int batchGroupId) {
        List<PaymentDetail> paymentDetails = new ArrayList<>();
        List<SuccessPayment> successPayments = successPaymentRepository
                .findAllByDeviceUserDetail_UsernameAndBatchGroup_IdOrderByCreatedAtDesc(username, batchGroupId);

        successPayments.forEach(o -> paymentDetails.add(new PaymentDetail()
                .setInvoiceNumber(Converters.padLeftZeros(String.valueOf(o.getInvoiceNumber()), 6))
                .setCardNumber(o.getCardNumber())
                .setBaseAmount(o.getBaseAmount())
                .setPrevBalance(o.getPrevBalance())
                .setAfterBalance(o.getAfterBalance())
                .setCreatedAt(o.getCreatedAt())
                .setPaymentStatus(o.getPaymentStatus())));
        return paymentDetails;
    }
}
