/*
 * JPA entity for one merchant row, mapped to a table by class name, with Lombok generating
 * getters, setters, equals, hashCode and toString. Each merchant may point to a
 * MerchantGroupDetail through the merchant_group_id foreign key. The creation and modification
 * times are set by Hibernate and also have database column defaults.
 */
package dck.pcbs.cds.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

import lombok.Data;

@Entity
@Table
@Data
public class MerchantDetail implements Serializable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    /**
     * Unique per row; a primitive long reads as 0 when unset, so two unset merchants would clash.
     */
    @Column(name = "merchant_id", unique = true)
    private long merchantId;

    private String name;

    private String callbackUrl;

    private String clientId;

    private String password;

    @Column(columnDefinition = "text")
    private String additionalParam;

    /**
     * Hibernate fills this on first persist; the column default applies only to inserts that leave
     * it out.
     */
    @CreationTimestamp
    @Column(columnDefinition = "timestamp default current_timestamp()")
    private Timestamp createdAt;

    @UpdateTimestamp
    @Column(columnDefinition = "timestamp on update current_timestamp()")
    private Timestamp modifiedAt;

    /**
     * A primitive boolean, so a new merchant starts inactive, matching the column default of 0.
     */
    @Column(name = "is_active", columnDefinition = "tinyint(1) default 0")
    private boolean active;

    /**
     * Many merchants can share one group, joined on the group's id.
     */
    @ManyToOne
    @JoinColumn(name = "merchant_group_id", referencedColumnName = "id")
    private MerchantGroupDetail merchantGroupDetail;

}
