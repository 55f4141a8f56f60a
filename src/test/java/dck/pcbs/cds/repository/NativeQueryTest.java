/*
 * Runs repository lookups against the real database: file uploads matched by name, a user's
 * payments filtered by a date pattern, device-user links filtered by merchant and batch group, and
 * the batch group ids of a merchant. The payment and the reference rows come from the shared base
 * helpers, so each lookup runs over data that the service itself stored.
 */
package dck.pcbs.cds.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dck.pcbs.cds.CdsTestSupport;
import dck.pcbs.cds.entity.BatchGroup;
import dck.pcbs.cds.entity.DeviceUserDetail;
import dck.pcbs.cds.entity.FileUpload;
import dck.pcbs.cds.entity.MerchantDetail;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class NativeQueryTest extends CdsTestSupport {

    @Resource
    FileUploadRepository fileUploadRepository;

    @Test
    void nativeLookupsRunOnMariaDb() throws Exception {
        // "1234.txt" shares the prefix "123" with the other two names, and the expected set shows
        // that it must not match.
        for (String name : List.of("123.txt", "123.csv", "1234.txt")) {
            FileUpload fileUpload = new FileUpload();
            fileUpload.setFileNameUpload(name);
            fileUploadRepository.save(fileUpload);
        }
        assertEquals(Set.of("123.txt", "123.csv"), fileUploadRepository.findAllByBatchGroupIdAndFileNameUploadLikeIn(List.of("123"))
                .stream().map(FileUpload::getFileNameUpload).collect(Collectors.toSet()));

        // The three device users differ in one way each: one with a tid, one of the same merchant
        // with a null tid, and one belonging to another merchant; the link lookup should return
        // only the first.
        BatchGroup batchGroup = batchGroup();
        MerchantDetail merchant = merchant(null, batchGroup);
        DeviceUserDetail withTid = deviceUser(merchant, "TID1", batchGroup);
        deviceUser(merchant, null, batchGroup);
        deviceUser(merchant(null, batchGroup), "TID3", batchGroup);
        // The date text comes from the stored payment's own timestamp, in yyyy-MM-dd form, so the
        // pattern matches the saved value even if the clock moves past midnight during the test.
        String today = pay(withTid, batchGroup, 1, 1000).getCreatedAt().toLocalDateTime().toLocalDate().toString();

        assertEquals(1, successPaymentRepository.findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndCreatedAtLikeOrderByCreatedAtDesc(withTid.getUsername(), batchGroup.getId(), today).size());
        // A day on which no payment was made gives no rows.
        assertEquals(0, successPaymentRepository.findAllByDeviceUserDetail_UsernameAndBatchGroup_IdAndCreatedAtLikeOrderByCreatedAtDesc(withTid.getUsername(), batchGroup.getId(), "2000-01-01").size());
        assertEquals(List.of(withTid.getUsername()), deviceUserBatchGroupRepository.findByBatchGroupIdAndMerchantId(merchant.getMerchantId(), batchGroup.getId())
                .stream().map(o -> o.getDeviceUserDetail().getUsername()).collect(Collectors.toList()));
        assertEquals(List.of(batchGroup.getId()), merchantBatchGroupRepository.findBatchGroupIdByMerchantId(merchant.getMerchantId()));
    }
}
