/*
 * Transaction channel row: a mode string tied to one batch group through batch_group_id; many
 * channels may share the same group.
 */
package dck.pcbs.cds.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table
public class TrxChannel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private String trxChannelMode;

    @ManyToOne
    @JoinColumn(name = "batch_group_id", referencedColumnName = "id")
    private BatchGroup batchGroup;
}
