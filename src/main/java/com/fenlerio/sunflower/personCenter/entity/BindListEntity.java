package com.fenlerio.sunflower.personCenter.entity;

/**
 * Base type of the bound game roles (GameRole extends it). It declares no members of its own.
 */
public class BindListEntity {
}
