/*
 * Merchant group row with an active flag and a free-text field of extra parameters. Merchants
 * point at this row, and the tests store a callback address and key in that field as JSON.
 */
package dck.pcbs.cds.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table
public class MerchantGroupDetail {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    /**
     * JSON that PaymentServiceImpl reads as an AdditionalParam (the merchant's callback).
     */
    @Column(columnDefinition = "text")
    private String additionalParam;

    /**
     * A primitive boolean is written on every JPA insert, so the column default never applies to
     * rows saved through this entity.
     */
    @Column(name = "is_active", columnDefinition = "tinyint(1) default 0")
    private boolean active;
}
