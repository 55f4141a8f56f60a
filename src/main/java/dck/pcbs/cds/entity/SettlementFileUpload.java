/*
 * Maps one uploaded settlement batch to a table row: the uploaded file's name and full text, a
 * reconciliation file's name and text, a total amount and a status, tied to a batch group and a
 * device user. The table's unique constraint lets a user have only one upload per batch number
 * within a batch group. Settlement details refer back to the upload through their
 * settlementFileUpload field, and the upload owns their lifecycle.
 */
package dck.pcbs.cds.entity;

import dck.pcbs.commons.model.enums.PCBSStatusEnum;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * Equality and hashing cover every field except settlementDetail, including the generated id,
 * which stays 0 until the row is inserted.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@Entity
@Table(uniqueConstraints = @UniqueConstraint(columnNames = { "batch_group_id", "username", "batch_number" }))
public class SettlementFileUpload implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    // The column name must match the batch_number entry in the unique constraint above.
    @Column(name = "batch_number")
    private long batchNumber;

    private Timestamp batchDate;

    private String fileNameUpload;

    // Mapped as a large object so the whole file text fits in the row.
    @Lob
    private String fileContentUpload;

    private String fileNameRecon;

    @Lob
    private String fileContentRecon;

    private long totalAmount;

    // Hibernate sets this on insert, and the column default also covers rows written outside
    // Hibernate.
    @CreationTimestamp
    @Column(columnDefinition = "timestamp default current_timestamp()")
    private Timestamp createdAt;

    @UpdateTimestamp
    @Column(columnDefinition = "timestamp on update current_timestamp()")
    private Timestamp modifiedAt;

    // Stored as the enum constant's name, so renaming a constant leaves existing rows unreadable.
    @Enumerated(EnumType.STRING)
    private PCBSStatusEnum status;

    // batch_group_id and username are also columns of the unique constraint.
    @OneToOne
    @JoinColumn(name = "batch_group_id", referencedColumnName = "id")
    private BatchGroup batchGroup;

    @OneToOne
    @JoinColumn(name = "username", referencedColumnName = "username")
    private DeviceUserDetail deviceUserDetail;

    // Cascade ALL means persisting or removing an upload does the same to its settlement details.
    // Left out of equals, hashCode and toString: each detail holds this upload again.
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    @OneToMany(mappedBy = "settlementFileUpload", fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    private List<SettlementDetail> settlementDetail;
}
