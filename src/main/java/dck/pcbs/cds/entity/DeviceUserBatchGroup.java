/*
 * Maps one row for each pairing of a device user and a batch group, holding the terminal id, batch
 * number and stan counter kept for that pairing, plus an active flag. The unique constraint on
 * username and batch_group_id allows each user to appear at most once in a given group. Lombok
 * generates the accessors, equals, hashCode and toString, and Hibernate fills both timestamps.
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

@Data
@Entity
@Table(uniqueConstraints = {@UniqueConstraint(columnNames = {"username", "batch_group_id"})})
public class DeviceUserBatchGroup {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  private String tid;

  @Column(columnDefinition = "bigint default 0")
  private long batchNumber;

  @Column(columnDefinition = "int default 0")
  private int stan;

  @Column(columnDefinition = "text")
  private String additionalParam;

  @CreationTimestamp
  @Column(columnDefinition = "timestamp default current_timestamp()")
  private Timestamp createdAt;

  @UpdateTimestamp
  @Column(columnDefinition = "timestamp on update current_timestamp()")
  private Timestamp modifiedAt;

  // Joins on username rather than the user's id, so this relies on DeviceUserDetail.username being
  // unique.
  @ManyToOne
  @JoinColumn(name = "username", referencedColumnName = "username")
  private DeviceUserDetail deviceUserDetail;

  @ManyToOne
  @JoinColumn(name = "batch_group_id", referencedColumnName = "id")
  private BatchGroup batchGroup;

  @Column(name = "is_active", columnDefinition = "tinyint(1) default 0")
  private boolean active;

}
