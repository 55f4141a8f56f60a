/*
 * Records one uploaded batch file for a terminal, keeping the uploaded file and a reconciliation
 * file as large text columns, next to the batch's transaction count and total amount. It holds
 * batchGroupId and username as plain columns rather than relationships, so the mapping declares no
 * join to those rows.
 */
package dck.pcbs.cds.entity;

import dck.pcbs.commons.model.enums.FileUploadStatusEnum;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Data
@Entity
@Table
public class FileUpload {

  /**
   * A primitive id reads 0, not null, before the row is inserted.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private long id;
  private String tid;
  private String mid;
  private long batchNumber;
  private Timestamp batchDate;
  private String fileNameUpload;
  @Lob
  private String fileContentUpload;
  private String fileNameRecon;
  @Lob
  private String fileContentRecon;
  private int trxCount;
  private long totalAmount;

  @CreationTimestamp
  @Column(columnDefinition = "timestamp default current_timestamp()")
  private Timestamp createdAt;

  @UpdateTimestamp
  @Column(columnDefinition = "timestamp on update current_timestamp()")
  private Timestamp modifiedAt;

  private Timestamp settleAt;

  /**
   * Stored as the constant's name, so renaming an enum constant stops existing rows from loading.
   */
  @Enumerated(EnumType.STRING)
  private FileUploadStatusEnum status;

  private int batchGroupId;
  private String username;

}
