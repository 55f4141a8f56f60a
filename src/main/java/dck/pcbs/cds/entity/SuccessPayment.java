/*
 * Maps one recorded card payment to a table row: invoice number, request id, raw and masked card
 * number, mid and tid, the base amount with the balance before and after, free-text additional
 * data and a status. Each payment links to a batch group and a device user through the same join
 * columns that SettlementFileUpload uses. The table declares no unique constraint, so the database
 * does not block repeated invoice numbers.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Entity
@Table
public class SuccessPayment {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "invoice_number")
    private long invoiceNumber;

    private String requestId;

    private String deviceUser;

    private String cardNumber;

    private String maskedCardNumber;

    private String mid;

    private String tid;

    /**
     * The amounts are Long wrappers, so they can be null, while invoiceNumber is a primitive that
     * defaults to 0.
     */
    private Long baseAmount;

    private Long prevBalance;

    private Long afterBalance;

    /**
     * A text column holds additionalData without a length limit.
     */
    @Column(columnDefinition = "text")
    private String additionalData;

    @CreationTimestamp
    @Column(columnDefinition = "timestamp default current_timestamp()")
    private Timestamp createdAt;

    /**
     * Unlike createdAt and modifiedAt, Hibernate does not set this, so the caller must.
     */
    private Timestamp transactionAt;

    @UpdateTimestamp
    @Column(columnDefinition = "timestamp on update current_timestamp()")
    private Timestamp modifiedAt;

    @Enumerated(EnumType.STRING)
    private PCBSStatusEnum paymentStatus;

    @OneToOne
    @JoinColumn(name = "batch_group_id", referencedColumnName = "id")
    private BatchGroup batchGroup;

    @OneToOne
    @JoinColumn(name = "username", referencedColumnName = "username")
    private DeviceUserDetail deviceUserDetail;
}
