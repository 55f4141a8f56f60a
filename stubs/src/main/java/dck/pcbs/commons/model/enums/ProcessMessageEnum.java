// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.model.enums;

public enum ProcessMessageEnum {
    SIGNATURE_FAILED,
    HEX_DATA_IS_REQUIRED,
    HEX_DATA_IS_BAD
}
