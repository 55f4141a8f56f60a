// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.model.enums;

public enum PCBSStatusEnum {
    SUCCESS,
    ALREADY_PAID
}
