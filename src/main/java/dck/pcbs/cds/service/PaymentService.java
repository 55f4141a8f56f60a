package dck.pcbs.cds.service;

import dck.pcbs.cds.model.PaymentDetail;
import dck.pcbs.cds.model.PaymentSummary;

import java.util.List;

/**
 * Payment operations keyed by device username and batch group id.
 */
public interface PaymentService {

    /**
     * Total, base amount and surcharge are boxed Longs, so any of them may arrive null.
     */
    PaymentDetail create(String username, String transactionId, String sn, String tid, Long total, Long baseAmount, Long surcharge, Integer serverId, String currency, String channel);

    PaymentDetail lastPaymentDetail(String username, int batchGroupId);

    List<PaymentSummary> historySummaries(String username, int batchGroupId);

    List<PaymentDetail> historyDetails(String username, int batchGroupId);

}
