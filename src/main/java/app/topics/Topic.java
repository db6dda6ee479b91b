/*
 * Immutable value made of two long version numbers and an int code, compared by value: two
 * instances are equal exactly when all three fields match, and equal instances get equal hash
 * codes.
 */
package app.topics;

public final class Topic {

    public final long taxonomyVersion;

    public final long modelVersion;

    public final int topicCode;

    public Topic(
            long taxonomyVersion,
            long modelVersion,
            int topicCode
    ) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals (Object other) {
        if (this == other)
            return true;

        if (!(other instanceof Topic))
            return false;

        Topic that = (Topic) other;

        return this.taxonomyVersion == that.taxonomyVersion
            && this.modelVersion == that.modelVersion
            && this.topicCode == that.topicCode;
    }

    @Override
    public final int hashCode () {
        // Each long is folded into an int by XOR of its high and low halves, then combined with
        // factor 31; for example taxonomy 1, model 2, code 3 gives 1, then 1*31+2 = 33, then
        // 33*31+3 = 1026.
        int hash = (int) (this.taxonomyVersion ^ (this.taxonomyVersion >>> 32));

        hash = hash * 31 + (int) (this.modelVersion ^ (this.modelVersion >>> 32));
        hash = hash * 31 + this.topicCode;

        return hash;
    }

    @Override
    public final String toString () {
        return "Topic { "
             + "TaxonomyVersion=" + this.taxonomyVersion
             + ", ModelVersion=" + this.modelVersion
             + ", TopicCode=" + this.topicCode
             + " }";
    }
}
