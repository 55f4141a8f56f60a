/*
 * Pairs a batch group's id and name with a total amount and a from/to timestamp range, written as
 * snake_case JSON without null fields.
 */
package dck.pcbs.cds.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;
import lombok.experimental.Accessors;

import java.sql.Timestamp;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
@Data
@Accessors(chain = true)
public class PaymentSummary {
    /**
     * Primitive, so 0 is written when unset.
     */
    private long batchGroupId;
    private String batchGroupName;
    private Long totalAmount;
    private Timestamp trxFrom;
    private Timestamp trxTo;
}
