/*
 * Spring Data JPA access to MerchantBatchGroup rows, keyed by Long id, that tie merchants to batch
 * groups; one query returns bare batch group ids instead of entities.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.MerchantBatchGroup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MerchantBatchGroupRepository extends JpaRepository<MerchantBatchGroup, Long> {

    /**
     * Native SQL yields one batch_group_id per link row of the merchant, as plain Integers.
     */
    @Query(value = "select batch_group_id  from merchant_batch_group mbg where mbg.merchant_id =:merchantId", nativeQuery = true)
    List<Integer> findBatchGroupIdByMerchantId(@Param(value = "merchantId") Long merchantId);

    List<MerchantBatchGroup> findAllByMerchantDetail_MerchantId(long merchantId);

    /**
     * Returns null when the merchant has no link to that batch group.
     */
    MerchantBatchGroup findByBatchGroup_idAndMerchantDetail_MerchantId(int batchGroupId, long merchantId);
}
