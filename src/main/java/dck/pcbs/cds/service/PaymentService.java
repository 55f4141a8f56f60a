package dck.pcbs.cds.service;

import dck.pcbs.cds.model.PaymentDetail;
import dck.pcbs.cds.model.PaymentSummary;

import java.util.List;

/**
 * Payment operations keyed by device username and batch group id.
 */
public interface PaymentService {

    /**
     * Base amount, last balance and current balance are boxed Longs, so any of them may arrive null.
     */
    PaymentDetail create(String batchNumber, String invoiceNumber, String username, String cardNumber, Long baseAmount, Long lastBalance, Long currentBalance, Integer batchGroupId, String hexData, String signature);

    PaymentDetail lastPaymentDetail(String username, int batchGroupId);

    List<PaymentSummary> historySummaries(String username, int batchGroupId);

    List<PaymentDetail> historyDetails(String username, int batchGroupId);

}
