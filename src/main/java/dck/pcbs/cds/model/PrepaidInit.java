/*
 * Groups a SAM uid, batch and invoice numbers with a list of AidDetail entries for snake_case
 * JSON; null fields, including an unset list, are left out.
 */
package dck.pcbs.cds.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;
import lombok.experimental.Accessors;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
@Data
@Accessors(chain = true)
public class PrepaidInit {

    private String samUid;

    private String batchNumber;

    private String invoiceNumber;

    private List<AidDetail> aidDetails;
}
