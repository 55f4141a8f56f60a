/*
 * Carries one application entry's batch, terminal and display data for JSON: Jackson writes fields
 * in snake_case and skips nulls, and Lombok's chained setters return the instance.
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
public class AidDetail {
    private String batchNumber;
    private String mid;
    private String tid;
    /**
     * Primitive, so it is always written, as 0 if never set.
     */
    private int batchGroupId;
    private String name;
    private String aidCommand;
    private Object config;
    private String bankIconUrl;
    private String prepaidIconUrl;

    private List messages;
}
