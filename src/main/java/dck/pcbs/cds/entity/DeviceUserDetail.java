/*
 * Stores one device user, identified both by a unique username and by a unique device serial
 * number, along with an invoice counter, free-form extra parameters and the merchant it belongs
 * to. DeviceUserBatchGroup refers to this entity through the username column rather than the
 * generated id.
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

import lombok.Data;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Data
@Entity
@Table
public class DeviceUserDetail implements Serializable {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  @Column(unique = true)
  private String username;

  @Column(unique = true)
  private String deviceSn;

  @Column(columnDefinition = "bigint default 0")
  private long invoiceNumber;

  @Column(columnDefinition = "text")
  private String additionalParam;

  @CreationTimestamp
  @Column(columnDefinition = "timestamp default current_timestamp()")
  private Timestamp createdAt;

  @UpdateTimestamp
  @Column(columnDefinition = "timestamp on update current_timestamp()")
  private Timestamp modifiedAt;

  /**
   * The foreign key points at MerchantDetail's merchant_id column rather than at its primary key,
   * and many users can share one merchant.
   */
  @ManyToOne
  @JoinColumn(name = "merchant_id", referencedColumnName = "merchant_id")
  private MerchantDetail merchantDetail;

  @Column(name = "is_active", columnDefinition = "tinyint(1) default 0")
  private boolean active;

}
