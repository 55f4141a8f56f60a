/*
 * JPA entity recording one settlement transaction: card, amounts, balance before and after,
 * payment status and a settled flag. It links to a BatchGroup, to a DeviceUserDetail by username,
 * and to the SettlementFileUpload it came from. Lombok generates the accessors, equals, hashCode
 * and toString, and Hibernate sets the timestamps. Unlike MerchantDetail, it does not implement
 * Serializable.
 */
package dck.pcbs.cds.entity;

import dck.pcbs.commons.model.enums.PCBSStatusEnum;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

import lombok.Data;

@Entity
@Table
@Data
public class SettlementDetail {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    /**
     * A primitive long, so it is 0 when unset; no uniqueness is declared here.
     */
    @Column(name = "invoice_number")
    private long invoiceNumber;

    private String cardNumber;

    private String mid;

    private String tid;

    /**
     * The amounts are boxed Longs, so they can be null rather than 0.
     */
    private Long baseAmount;

    private Long prevBalance;

    private Long afterBalance;

    @Column(columnDefinition = "text")
    private String additionalData;

    @CreationTimestamp
    @Column(columnDefinition = "timestamp default current_timestamp()")
    private Timestamp createdAt;

    @UpdateTimestamp
    @Column(columnDefinition = "timestamp on update current_timestamp()")
    private Timestamp modifiedAt;

    /**
     * Stored as the constant's name, so renaming a PCBSStatusEnum constant would leave existing
     * rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private PCBSStatusEnum paymentStatus;

    /**
     * A boxed Boolean can be null in Java; the column default of 0 covers inserts that omit the
     * column.
     */
    @Column(columnDefinition = "tinyint(1) default 0")
    private Boolean settle;

    @OneToOne
    @JoinColumn(name = "batch_group_id", referencedColumnName = "id")
    private BatchGroup batchGroup;

    /**
     * Joins on DeviceUserDetail's username rather than its id, so each username must identify a
     * single device user.
     */
    @OneToOne
    @JoinColumn(name = "username", referencedColumnName = "username")
    private DeviceUserDetail deviceUserDetail;

    /**
     * Many settlement rows can share one file upload.
     */
    @ManyToOne
    @JoinColumn(name = "file_upload_id", referencedColumnName = "id")
    private SettlementFileUpload settlementFileUpload;
}
