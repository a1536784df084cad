package hu.jalmetra.EContentViewer;

public class Enums {
	public enum PageType { ptContent }

	/** The parts a page renders into its document. */
	public enum PagePartName { ptnBody, ptnDeviceReadyScript }
}
