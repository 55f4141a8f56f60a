/*
 * Spring Data JPA lookups of DeviceUserDetail rows by username, deviceSn or owning merchant id,
 * with variants that accept only active users.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.DeviceUserDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceUserDetailRepository extends JpaRepository<DeviceUserDetail, Long> {

    Boolean existsByUsername(String username);

    DeviceUserDetail findByUsername(String username);

    /**
     * Returns null when the user is missing or inactive.
     */
    DeviceUserDetail findByUsernameAndActiveTrue(String username);

    List<DeviceUserDetail> findAllByMerchantDetail_MerchantId(long merchantId);

    DeviceUserDetail findByDeviceSn(String deviceSn);

    /**
     * Same as the lookup above, but an inactive device user yields null.
     */
    DeviceUserDetail findByDeviceSnAndActiveTrue(String deviceSn);
}
