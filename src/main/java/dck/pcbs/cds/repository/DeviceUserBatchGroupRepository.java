/*
 * Spring Data JPA queries over DeviceUserBatchGroup rows, keyed by Long id, which link device
 * users to batch groups; lookups filter by batch group id, device username, tid and active flags.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.DeviceUserBatchGroup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceUserBatchGroupRepository extends JpaRepository<DeviceUserBatchGroup, Long> {

    /**
     * Native SQL keeps rows of the given batch group whose tid is set and whose username belongs
     * to a device user of the given merchant; parameters bind by name, so argument order need not
     * follow the SQL.
     */
    @Query(value = "select * from device_user_batch_group dubg WHERE dubg.batch_group_id = :batchGroupId and dubg.username in (select username from device_user_detail dud where dud.merchant_id = :merchantId) and tid is not null", nativeQuery = true)
    List<DeviceUserBatchGroup> findByBatchGroupIdAndMerchantId(@Param("merchantId") Long merchantId, @Param("batchGroupId") Integer batchGroupId);

    /**
     * Single-result derived queries return null on no match and throw when several rows match;
     * this one also requires an active row.
     */
    DeviceUserBatchGroup findByActiveTrueAndBatchGroup_idAndDeviceUserDetail_Username(int batchGroupId, String username);

    DeviceUserBatchGroup findByBatchGroup_idAndDeviceUserDetail_Username(int batchGroupId, String username);

    DeviceUserBatchGroup findByBatchGroup_idAndTidAndDeviceUserDetail_Username(int batchGroupId, String tid, String username);

    List<DeviceUserBatchGroup> findAllByDeviceUserDetail_Username(String username);

    /**
     * Keeps only rows where both the link and its batch group are active.
     */
    List<DeviceUserBatchGroup> findAllByDeviceUserDetail_UsernameAndActiveTrueAndBatchGroup_ActiveTrue(String username);
}
