/*
 * Maps one row that links a batch group to a merchant group and carries an active flag. Both links
 * are many-to-one, so many rows may point at the same group, and each link is stored as the id of
 * the referenced row.
 */
package dck.pcbs.cds.entity;

import javax.persistence.Column;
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
public class FileUploadHost {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    /**
     * batch_group_id holds the id of the linked batch group row.
     */
    @ManyToOne
    @JoinColumn(name = "batch_group_id", referencedColumnName = "id")
    private BatchGroup batchGroup;

    /**
     * The foreign key column is merchant_group_id, even though the field is named
     * merchantGroupDetail.
     */
    @ManyToOne
    @JoinColumn(name = "merchant_group_id", referencedColumnName = "id")
    private MerchantGroupDetail merchantGroupDetail;

    @Column(name = "is_active", columnDefinition = "tinyint(1) default 0")
    private boolean active;
}
