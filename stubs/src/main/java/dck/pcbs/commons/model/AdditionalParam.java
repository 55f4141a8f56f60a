// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import lombok.Data;

/**
 * A merchant group's additional_param, e.g. {"callback_url": "...", "callback_key": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonNaming(value = PropertyNamingStrategies.SnakeCaseStrategy.class)
@Data
public class AdditionalParam {
    private String callbackUrl;
    private String callbackKey;
}
