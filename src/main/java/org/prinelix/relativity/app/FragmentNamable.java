package org.prinelix.relativity.app;

public interface FragmentNamable {

    String getFragmentName();
}
