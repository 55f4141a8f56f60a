/*
 * Spring Data JPA lookups of TrxChannel rows by batch group, optionally narrowed by
 * trxChannelMode, each as a full list or as a page.
 */
package dck.pcbs.cds.repository;

import dck.pcbs.cds.entity.BatchGroup;
import dck.pcbs.cds.entity.TrxChannel;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TrxChannelRepository extends JpaRepository<TrxChannel, Integer> {

    /**
     * Takes the BatchGroup entity itself, so callers must load it first.
     */
    List<TrxChannel> findAllByBatchGroup(BatchGroup batchGroup);

    List<TrxChannel> findAllByTrxChannelModeAndBatchGroup(String trxChannelMode, BatchGroup batchGroup);

    /**
     * Paged overloads leave page size, number and sort to the caller's Pageable.
     */
    Page<TrxChannel> findAllByBatchGroup(BatchGroup batchGroup, Pageable pageable);

    Page<TrxChannel> findAllByTrxChannelModeAndBatchGroup(String trxChannelMode, BatchGroup batchGroup, Pageable pageable);
}
