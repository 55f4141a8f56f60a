/*
 * JPA entity linking a merchant to a batch group, with an active flag and a free-text parameter.
 * The table constraint allows only one row per merchant and batch group pair.
 */
package dck.pcbs.cds.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.Data;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table( uniqueConstraints = @UniqueConstraint( columnNames = { "merchant_id", "batch_group_id" } ) )
@Data
public class MerchantBatchGroup {

    @Id
    @GeneratedValue( strategy = GenerationType.IDENTITY )
    private int id;

    private String mid;

    @Column( columnDefinition = "text" )
    private String additionalParam;

    @CreationTimestamp
    @Column( columnDefinition = "timestamp default current_timestamp()" )
    private Timestamp createdAt;

    @UpdateTimestamp
    @Column( columnDefinition = "timestamp on update current_timestamp()" )
    private Timestamp modifiedAt;

    // On the Java side this is null until set, because the column default lives only in the DDL.
    @Column( columnDefinition = "tinyint(1) default 0" )
    private Boolean active;

    // Joins on MerchantDetail's merchant_id column, which the unique constraint also uses.
    @ManyToOne
    @JoinColumn( name = "merchant_id", referencedColumnName = "merchant_id" )
    private MerchantDetail merchantDetail;

    @ManyToOne
    @JoinColumn( name = "batch_group_id", referencedColumnName = "id" )
    private BatchGroup batchGroup;
}
