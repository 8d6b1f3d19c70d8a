/*
 * Checks an incoming event map before it is processed. It requires a non-empty checkpoint value
 * and then hands the event to the local repository's field check for that checkpoint.
 */
package com.dorreto.sars.rules.validator;

import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.repository.RepositoryService;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DefaultValidator implements Validator {

    RepositoryService repositoryService;

    public DefaultValidator(RepositoryService repositoryService) {
        if (repositoryService == null) {
            throw new NullPointerException("repositoryService is null.");
        }
        this.repositoryService = repositoryService;
    }

    
    @Override
    public boolean validate(Map<String, ?> event) throws IllegalArgumentException {
        Object checkPointValue = event.get(EngineContext.CHECK_POINT_KEY);
        // The checkpoint may be any object, and toString turns, for example, the number 5 into
        // "5". A null value falls through to the empty check.
        String checkPoint = checkPointValue == null ? null : checkPointValue.toString();
        if (StringUtils.isEmpty(checkPoint)) {
            throw new IllegalArgumentException("checkPoint is empty.");
        }
        repositoryService.getLocalRepsoitory().checkFields(checkPoint, event);
        return true;
    }

}
