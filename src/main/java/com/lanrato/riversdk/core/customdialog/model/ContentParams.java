package com.lanrato.riversdk.core.customdialog.model;

/**
 * Content part of a server dialog config, with the look fields of TitleParams.
 */
public class ContentParams extends TitleParams {
}
