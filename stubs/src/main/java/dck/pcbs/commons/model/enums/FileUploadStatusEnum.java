// Stand-in for the dck.pcbs.commons library, which no registry serves: only what this project calls.
package dck.pcbs.commons.model.enums;

/**
 * Only the type of FileUpload.status; this project names none of its constants.
 */
public enum FileUploadStatusEnum {
}
