/*
 * Spring Data JPA repository for BankDetail entities, keyed by Long id.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.BankDetail;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BankDetailRepository extends JpaRepository<BankDetail, Long> {

    /**
     * Returns null when no row has this code.
     */
    BankDetail findByCode(String code);
}
