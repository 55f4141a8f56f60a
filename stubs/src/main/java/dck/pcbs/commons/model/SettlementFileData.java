// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.model;

import dck.pcbs.commons.model.enums.PCBSStatusEnum;

import java.sql.Timestamp;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

public class SettlementFileData {

    @Data
    @Accessors(chain = true)
    public static class FileBatch {
        private int batchGroupId;
        private String username;
        private String mid;
        private String tid;
        private long batchNumber;
        private long totalAmount;
        private List<Long> invoiceNumbers;
        private List<String> data;
    }

    @Data
    @Accessors(chain = true)
    public static class FileUpload {
        private int batchGroupId;
        private String username;
        private long batchNumber;
        private Timestamp batchDate;
        private String fileNameUpload;
        private String fileContentUpload;
        private long totalAmount;
        private PCBSStatusEnum status;
    }
}
