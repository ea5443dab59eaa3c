package com.tutk.P2PCam264;

final class ResolutionSwitchMap
{
	/**
	 * Indexed by VideoResolution ordinal; each listed constant gets a 1-based switch label, and
	 * unlisted ordinals stay 0.
	 */
	static final int[] $SwitchMap$com$tutk$P2PCam264$CameraConstants$VideoResolution = new int[CameraConstants.VideoResolution.values().length];

	static
	{
		// NoSuchFieldError is swallowed so a missing constant leaves its slot at 0 instead of
		// failing class initialisation.
		try
		{
			$SwitchMap$com$tutk$P2PCam264$CameraConstants$VideoResolution[CameraConstants.VideoResolution.QVGA.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$tutk$P2PCam264$CameraConstants$VideoResolution[CameraConstants.VideoResolution.VGA.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$tutk$P2PCam264$CameraConstants$VideoResolution[CameraConstants.VideoResolution.HD.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
