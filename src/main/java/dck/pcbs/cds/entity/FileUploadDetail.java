/*
 * JPA entity for one record of an uploaded file: card, terminal, amount and balance data, a
 * payment status and links to its batch group, device user and parent upload. Many rows can share
 * one FileUpload. Hibernate fills the two audit timestamps, and Lombok @Data generates the
 * accessors, equals and hashCode.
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

import lombok.Data;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table
@Data
public class FileUploadDetail {

    /**
     * The database assigns the key on insert; on a new, unsaved object the primitive stays 0.
     */
    @Id
    @GeneratedValue( strategy = GenerationType.IDENTITY )
    private long id;

    @Column( name = "invoice_number" )
    private long invoiceNumber;

    private String requestId;

    private String deviceUser;

    private String cardNumber;

    private String maskedCardNumber;

    private String mid;

    private String tid;

    private Long baseAmount;

    private Long prevBalance;

    private Long afterBalance;

    @Column( columnDefinition = "text" )
    private String additionalData;

    /**
     * Hibernate sets this on insert; the column default covers rows written outside Hibernate.
     */
    @CreationTimestamp
    @Column( columnDefinition = "timestamp default current_timestamp()" )
    private Timestamp createdAt;

    @UpdateTimestamp
    @Column( columnDefinition = "timestamp on update current_timestamp()" )
    private Timestamp modifiedAt;

    /**
     * Stored as the constant's name, so renaming a PCBSStatusEnum constant leaves existing rows
     * unreadable.
     */
    @Enumerated( EnumType.STRING )
    private PCBSStatusEnum paymentStatus;

    @OneToOne
    @JoinColumn( name = "batch_group_id", referencedColumnName = "id" )
    private BatchGroup batchGroup;

    /**
     * Joins on the username column rather than on a numeric key.
     */
    @OneToOne
    @JoinColumn( name = "username", referencedColumnName = "username" )
    private DeviceUserDetail deviceUserDetail;

    @Column( columnDefinition = "tinyint(1) default 0" )
    private Boolean settle;

    @ManyToOne
    @JoinColumn( name = "file_upload_id", referencedColumnName = "id" )
    private FileUpload fileUpload;

    private Timestamp transactionAt;
}
