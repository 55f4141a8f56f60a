/*
 * Describes one payment record for JSON output with snake_case names; null fields are dropped, and
 * chained setters return the instance so a record can be built fluently.
 */
package dck.pcbs.cds.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import dck.pcbs.commons.model.enums.PCBSStatusEnum;

import lombok.Data;
import lombok.experimental.Accessors;

import java.sql.Timestamp;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
@Data
@Accessors(chain = true)
public class PaymentDetail {
    /**
     * Overrides NON_NULL here: the field is omitted while it holds 0.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private long batchNumber;
    private String invoiceNumber;
    private String requestId;
    private String cardNumber;
    private Long baseAmount;
    private Long prevBalance;
    private Long afterBalance;
    private Timestamp createdAt;
    private PCBSStatusEnum paymentStatus;
    /**
     * Primitive, so false is still written.
     */
    private boolean settle;
}
