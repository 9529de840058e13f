/*
 * Abstract Caption base holding an id and a label, both allowed to be null, with value-based
 * equals, hashCode and toString; instances are made through a concrete subclass.
 */
package nz.co.minonia.common.model.state;

abstract class $AutoValue_Caption extends Caption {

  private final String id;
  private final String label;

  $AutoValue_Caption(String id, String label) {
    this.id = id;
    this.label = label;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String label() {
    return label;
  }

  @Override
  public String toString() {
    return "Caption{"
        + "id=" + id + ", "
        + "label=" + label
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any Caption through its accessors, with two null ids or two null labels counting as
    // equal.
    if (o instanceof Caption) {
      Caption that = (Caption) o;
      return (this.id == null ? that.id() == null : this.id.equals(that.id()))
           && (this.label == null ? that.label() == null : this.label.equals(that.label()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null field adds 0.
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (label == null) ? 0 : label.hashCode();
    return h;
  }

}
