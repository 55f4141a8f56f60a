/*
 * Checks PaymentService against the real database. create must record a payment once, mask the
 * card number, pad the invoice number and answer a repeat with ALREADY_PAID. It must reject bad
 * signatures and hex data before storing anything, and post a signed form to the callback found in
 * the merchant group's JSON. The read methods are checked for scope: the last payment per user,
 * history per batch group, and summaries for every group the user paid in.
 */
package dck.pcbs.cds.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import dck.pcbs.cds.CdsTestSupport;
import dck.pcbs.cds.entity.BatchGroup;
import dck.pcbs.cds.entity.DeviceUserDetail;
import dck.pcbs.cds.entity.MerchantDetail;
import dck.pcbs.cds.entity.SuccessPayment;
import dck.pcbs.cds.model.PaymentDetail;
import dck.pcbs.cds.model.PaymentSummary;
import dck.pcbs.commons.handler.ApplicationException;
import dck.pcbs.commons.model.enums.PCBSStatusEnum;
import dck.pcbs.commons.model.enums.ProcessMessageEnum;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class PaymentServiceTest extends CdsTestSupport {

    @Test
    void createRecordsPaymentOnceAndRepeatAnswersAlreadyPaid() throws Exception {
        BatchGroup batchGroup = batchGroup();
        MerchantDetail merchant = merchant(null, batchGroup);
        DeviceUserDetail user = deviceUser(merchant, "TID1", batchGroup);

        PaymentDetail paid = pay(user, batchGroup, 7, 5000);

        // Invoice 7 comes back padded to six digits, and the device user's stored invoice number
        // moves to 7.
        assertEquals(PCBSStatusEnum.SUCCESS, paid.getPaymentStatus());
        assertEquals("603298******2222", paid.getCardNumber());
        assertEquals("000007", paid.getInvoiceNumber());
        assertEquals(5000L, paid.getBaseAmount());
        assertEquals(7, deviceUserDetailRepository.findByUsername(user.getUsername()).getInvoiceNumber());
        SuccessPayment saved = successPaymentRepository.findByDeviceUserDetail_UsernameAndInvoiceNumberAndBatchGroup_Id(user.getUsername(), 7, batchGroup.getId());
        assertEquals(mid(merchant, batchGroup), saved.getMid());
        assertEquals("TID1", saved.getTid());

        // The same user, group and invoice a second time gives no second row, as the history count
        // of 1 shows.
        assertEquals(PCBSStatusEnum.ALREADY_PAID, pay(user, batchGroup, 7, 5000).getPaymentStatus());
        assertEquals(1, paymentService.historyDetails(user.getUsername(), batchGroup.getId()).size());
    }

    @Test
    void createRejectsBadSignatureAndHexData() throws Exception {
        BatchGroup batchGroup = batchGroup();
        String username = deviceUser(merchant(null, batchGroup), "TID1", batchGroup).getUsername();
        int id = batchGroup.getId();
        String signature = signature(id, 1, 100, HEX_DATA);

        // The signature covers amount 999, but the request says 100, so it must not match.
        assertRejected(ProcessMessageEnum.SIGNATURE_FAILED, () -> paymentService.create("1", "1", username, CARD_NUMBER, 100L, 1000L, 900L, id, HEX_DATA, signature(id, 1, 999, HEX_DATA)));
        // An empty signature is rejected with the same message as a wrong one.
        assertRejected(ProcessMessageEnum.SIGNATURE_FAILED, () -> paymentService.create("1", "1", username, CARD_NUMBER, 100L, 1000L, 900L, id, HEX_DATA, ""));
        assertRejected(ProcessMessageEnum.HEX_DATA_IS_REQUIRED, () -> paymentService.create("1", "1", username, CARD_NUMBER, 100L, 1000L, 900L, id, null, signature));
        // None of the rejected calls left a payment behind.
        assertNull(paymentService.lastPaymentDetail(username, id));

        // batch group 4 takes only hex data of 185 characters or more
        BatchGroup group4 = batchGroupRepository.findById(4).get();
        String username4 = deviceUser(merchant(null, group4), "TID4", group4).getUsername();
        // HEX_DATA is only 40 characters, so group 4 rejects it even though the signature is
        // correct.
        assertRejected(ProcessMessageEnum.HEX_DATA_IS_BAD, () -> paymentService.create("1", "1", username4, CARD_NUMBER, 100L, 1000L, 900L, 4, HEX_DATA, signature(4, 1, 100, HEX_DATA)));
    }

    @Test
    void createPostsFormToMerchantCallback() throws Exception {
        AtomicReference<String> contentType = new AtomicReference<>();
        AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port. The handler runs on the server's own thread, so
        // it passes what it received back through AtomicReferences.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/callback", exchange -> {
            contentType.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The handler answers 200 with a small JSON body, so the caller receives a well-formed
            // reply.
            byte[] answer = "{\"status\": \"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            BatchGroup batchGroup = batchGroup();
            String additionalParam = "{\"callback_url\": \"http://127.0.0.1:" + server.getAddress().getPort() + "/callback\", \"callback_key\": \"secret\"}";
            pay(deviceUser(merchant(additionalParam, batchGroup), "TID1", batchGroup), batchGroup, 3, 5000);
        } finally {
            // Stopping the server in finally frees the port even when the payment throws.
            server.stop(0);
        }

        // These checks run after the server has stopped, so they rely on create having made the
        // post before it returned; startsWith allows a charset parameter after the media type.
        assertTrue(contentType.get().startsWith("application/x-www-form-urlencoded"), contentType.get());
        // Each pair is split at the first "=" only, and each value is URL-decoded before
        // comparison.
        Map<String, String> form = Arrays.stream(body.get().split("&"))
                .map(pair -> pair.split("=", 2))
                .collect(Collectors.toMap(pair -> pair[0], pair -> URLDecoder.decode(pair[1], StandardCharsets.UTF_8)));
        // The expected key is the SHA-512 hex of invoice, amount and callback key joined together,
        // here "3" + "5000" + "secret" = "35000secret".
        String signatureKey = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-512").digest("35000secret".getBytes(StandardCharsets.UTF_8)));
        // Map equality requires exactly these four fields, with nothing missing and nothing extra.
        assertEquals(Map.of("id_transaction", "3", "amount", "5000", "signature_key", signatureKey, "data", HEX_DATA), form);
    }

    @Test
    void lastPaymentDetailIsTheUsersPaymentOrNull() throws Exception {
        BatchGroup batchGroup = batchGroup();
        MerchantDetail merchant = merchant(null, batchGroup);
        DeviceUserDetail payer = deviceUser(merchant, "TID1", batchGroup);
        DeviceUserDetail other = deviceUser(merchant, "TID2", batchGroup);
        pay(payer, batchGroup, 1, 2500);

        PaymentDetail last = paymentService.lastPaymentDetail(payer.getUsername(), batchGroup.getId());

        assertEquals("000001", last.getInvoiceNumber());
        assertEquals(2500L, last.getBaseAmount());
        assertEquals(PCBSStatusEnum.SUCCESS, last.getPaymentStatus());
        // Another user of the same merchant who has made no payment gets null, not an empty
        // detail.
        assertNull(paymentService.lastPaymentDetail(other.getUsername(), batchGroup.getId()));
    }

    @Test
    void historyDetailsListsTheUsersPaymentsInTheBatchGroup() throws Exception {
        BatchGroup batchGroup = batchGroup();
        BatchGroup otherGroup = batchGroup();
        DeviceUserDetail user = deviceUser(merchant(null, batchGroup, otherGroup), "TID1", batchGroup, otherGroup);
        pay(user, batchGroup, 1, 1000);
        pay(user, batchGroup, 2, 2000);
        // The payment in the other group (invoice 3) must not show up in the first group's
        // history.
        pay(user, otherGroup, 3, 3000);

        List<PaymentDetail> details = paymentService.historyDetails(user.getUsername(), batchGroup.getId());

        assertEquals(Set.of("000001", "000002"), details.stream().map(PaymentDetail::getInvoiceNumber).collect(Collectors.toSet()));
    }

    @Test
    void historySummariesTotalEachBatchGroupWithPayments() throws Exception {
        BatchGroup first = batchGroup();
        BatchGroup second = batchGroup();
        BatchGroup unpaid = batchGroup();
        DeviceUserDetail user = deviceUser(merchant(null, first, second, unpaid), "TID1", first, second, unpaid);
        pay(user, first, 1, 1000);
        pay(user, first, 2, 2000);
        // The third group has no payments, so it should get no summary at all.
        pay(user, second, 3, 500);

        // Even though only the first group's id is passed, summaries come back for every group the
        // user paid in.
        List<PaymentSummary> summaries = paymentService.historySummaries(user.getUsername(), first.getId());

        // The cast boxes the keys as Long; an Integer key never equals a Long key, so the two maps
        // compare equal only if getBatchGroupId yields long values.
        assertEquals(Map.of((long) first.getId(), 3000L, (long) second.getId(), 500L),
                summaries.stream().collect(Collectors.toMap(PaymentSummary::getBatchGroupId, PaymentSummary::getTotalAmount)));
        PaymentSummary firstSummary = summaries.stream().filter(o -> o.getBatchGroupId() == first.getId()).findFirst().get();
        assertEquals(first.getName(), firstSummary.getBatchGroupName());
        // Equal times also pass, since two quick payments may share a timestamp.
        assertTrue(!firstSummary.getTrxFrom().after(firstSummary.getTrxTo()));
    }

    private static void assertRejected(ProcessMessageEnum expected, Executable create) {
        // The exception's message must be exactly the enum constant's name.
        assertEquals(expected.name(), assertThrows(ApplicationException.class, create).getMessage());
    }
}
