/*
 * Reads a rule file's whole text once, at construction, into the inherited content field, then
 * hands it out as in-memory byte streams.
 */
package com.dorreto.sars.rules.resource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.drools.core.util.StringUtils;

public class FileRuleResource extends RuleResource {

    public FileRuleResource(String absoluteFileName) {
        File f = new File(absoluteFileName);
        try {
            // The text is decoded with the platform default charset, matching the getBytes call
            // used later.
            resourceContent = FileUtils.readFileToString(f);
        } catch (Exception e) {
            // Any read failure, such as a missing file, aborts construction with the cause
            // attached.
            throw new IllegalArgumentException("Rule file[" + absoluteFileName + "] cannot be read.", e);
        }
    }

    
    @Override
    public InputStream getInputStream() {
        // An empty file gives null here.
        if (!StringUtils.isEmpty(resourceContent)) {
            return new ByteArrayInputStream(resourceContent.getBytes());
        } else {
            return null;
        }
    }
    
    
    @Override
    public RuleResource duplicate() {
        // The copy holds the text already read, not the file path, so it never rereads the file.
        return new StringRuleResource(this.getResourceContent(), this.getRuleNo(), this.getRuleDescription(), this.getAgendaName(), this.getEngineType(), this.getId(), this.getExecuteType());
    }
}
