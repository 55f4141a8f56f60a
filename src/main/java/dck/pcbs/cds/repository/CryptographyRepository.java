/*
 * Spring Data JPA CRUD and paging for Cryptography entities keyed by Integer id; declares no
 * custom queries.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.Cryptography;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CryptographyRepository extends JpaRepository<Cryptography, Integer> {

}
