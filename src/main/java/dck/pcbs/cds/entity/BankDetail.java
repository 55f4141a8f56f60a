/*
 * JPA entity holding a bank code; Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package dck.pcbs.cds.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table
public class BankDetail {

    /**
     * The database assigns the id on insert, so it stays null until the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String code;
}
