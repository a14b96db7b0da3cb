package com.qualatra.opentspcore.common.descriptor.model.constraints;

import com.fasterxml.jackson.annotation.JsonValue;

import java.lang.annotation.Annotation;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Null;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * The known constraint annotations; each is written to JSON as the annotation's simple name.
 */
public enum DefaultConstraints implements Constraint {
    NOT_NULL(NotNull.class),
    NULL(Null.class),
    /**
     * NOT_BLANK and NOT_EMPTY take the Hibernate Validator annotations, not javax ones.
     */
    NOT_BLANK(NotBlank.class),
    NOT_EMPTY(NotEmpty.class),
    MIN(Min.class),
    MAX(Max.class),
    SIZE(Size.class),
    PATTERN(Pattern.class);

    private final Class<? extends Annotation> annotationType;

    DefaultConstraints(Class<? extends Annotation> annotationType) {
        this.annotationType = annotationType;
    }

    @Override
    @JsonValue
    public String getName() {
        // Only the simple name is written, so @NotNull becomes "NotNull"; the Hibernate Validator
        // annotations are written the same way.
        return annotationType.getSimpleName();
    }

    /**
     * The constraint for the annotation type, or null when it is not a known constraint.
     */
    public static Constraint findByAnnotation(Class<? extends Annotation> annotationType) {
        for (DefaultConstraints constraint : values()) {
            // Exact class match only: any annotation type not listed here, including one composed
            // from these, gives null.
            if (constraint.annotationType.equals(annotationType)) {
                return constraint;
            }
        }
        return null;
    }
}
