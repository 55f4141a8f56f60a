// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.handler;

import dck.pcbs.commons.model.enums.ProcessMessageEnum;

public class ApplicationException extends RuntimeException {

    public ApplicationException(ProcessMessageEnum processMessage) {
        super(processMessage.name());
    }
}
