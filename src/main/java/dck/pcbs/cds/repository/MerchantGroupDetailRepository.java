/*
 * Spring Data JPA repository for MerchantGroupDetail rows keyed by Long id.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.MerchantGroupDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MerchantGroupDetailRepository extends JpaRepository<MerchantGroupDetail, Long> {

    /**
     * Returns only groups whose active flag is true.
     */
    List<MerchantGroupDetail> findAllByActiveTrue();
}
