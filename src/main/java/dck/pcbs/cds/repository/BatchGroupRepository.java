/*
 * Spring Data JPA CRUD and paging for BatchGroup entities keyed by Integer id; declares no custom
 * queries.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.BatchGroup;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BatchGroupRepository extends JpaRepository<BatchGroup, Integer> {

}
