/*
 * Spring Data JPA lookups of MerchantDetail rows by merchant id or by owning merchant group id.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.MerchantDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MerchantDetailRepository extends JpaRepository<MerchantDetail, Long> {

    /**
     * Single result: null on no match, and it throws if several rows share the merchant id; the
     * list form below returns all of them.
     */
    MerchantDetail findByMerchantId(long merchantId);

    List<MerchantDetail> findAllByMerchantId(long merchantId);

    List<MerchantDetail> findAllByMerchantGroupDetail_Id(int merchantGroupDetailId);
}
